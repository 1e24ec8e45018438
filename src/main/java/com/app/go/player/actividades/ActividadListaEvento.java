package com.app.go.player.actividades;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.modelos.Evento;
import com.app.go.player.utilidades.CryptoUtils;
import com.app.go.player.utilidades.SecurityUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Today's events from the server; a click opens the event's player. */
public class ActividadListaEvento extends AppCompatActivity {
    private final CryptoUtils cipher = new CryptoUtils();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        setContentView(list);
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, Constantes.getEventos(),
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
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("pkg-name", SecurityUtils.encryptRsa(getPackageName(), ActividadListaEvento.this));
                headers.put("version", SecurityUtils.encryptRsa("1.2", ActividadListaEvento.this));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tk", CryptoUtils.encode(cipher.encrypt("application/streamhub?" + Constantes.getTk() + "?"
                        + Calendar.getInstance().getTime())));
                params.put("uid", CryptoUtils.encode(cipher.encrypt(Constantes.getUid())));
                return params;
            }
        });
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
                startActivity(ActividadEvento.createIntent(ActividadListaEvento.this, "", "", "",
                        event.getLocal() + " - " + event.getVisitante(), "", "", 0, "", event.getPatrocinadoNombre())
                        .putExtra("URLWEB", event.getUrlWeb()).putExtra("OPCIONES", event.getOpciones()));
            }
        });
    }
}
