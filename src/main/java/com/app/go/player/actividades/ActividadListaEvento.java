package com.app.go.player.actividades;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.modelos.Evento;
import com.app.go.player.utilidades.SignedRequest;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Today's events from the server; a click opens the event's player. */
public class ActividadListaEvento extends AppCompatActivity {
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        setContentView(list);
        Volley.newRequestQueue(this).add(new SignedRequest(this, Constantes.getEventos(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            showEvents(new Gson().fromJson(new JSONObject(response).getJSONArray("eventos").toString(), Evento[].class));
                        } catch (JSONException e) {
                            Toast.makeText(ActividadListaEvento.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ActividadListaEvento.this, "Error: " + error, Toast.LENGTH_LONG).show();
                    }
                }));
    }

    private void showEvents(final Evento[] events) {
        List<String> names = new ArrayList<>();
        for (Evento event : events) {
            names.add(event.getLocal() + " - " + event.getVisitante() + " (" + event.getFecha() + ")");
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Evento event = events[position];
                startActivity(ActividadEvento.createIntent(ActividadListaEvento.this, event.getCanales(), "", "",
                        event.getLocal() + " - " + event.getVisitante(), "", "", 0, "", event.getPatrocinadoNombre())
                        .putExtra("URLWEB", event.getUrlWeb()).putExtra("OPCIONES", event.getOpciones()));
            }
        });
    }
}
