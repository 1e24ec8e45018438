package com.app.go.player.actividades;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.go.player.R;

/** Frequently asked questions. */
public class ActividadPreguntas extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.preguntas);
        setContentView(text);
    }
}
