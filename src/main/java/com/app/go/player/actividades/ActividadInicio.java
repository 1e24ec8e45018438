package com.app.go.player.actividades;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.anime.list.LoginFragment;

/** The first-time screen: the access check of LoginFragment, which then opens the channels. */
public class ActividadInicio extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, LoginFragment.newInstance()).commit();
        }
    }
}
