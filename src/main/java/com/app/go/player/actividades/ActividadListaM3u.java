package com.app.go.player.actividades;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.go.player.utilidades.DatabaseHelper;

import app.anime.list.ListaM3uFragment;

/** The user's M3U lists, as stored on the device. */
public class ActividadListaM3u extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    ListaM3uFragment.newInstance(new DatabaseHelper(this).getListasM3u(), null)).commit();
        }
    }
}
