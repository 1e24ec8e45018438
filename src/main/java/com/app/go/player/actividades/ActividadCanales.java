package com.app.go.player.actividades;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.go.player.R;
import com.app.go.player.modelos.Canal;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.modelos.Genero;
import com.app.go.player.utilidades.CryptoUtils;
import com.app.go.player.utilidades.SecurityUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.tabs.pager.adapters.TabBadgeListener;
import ui.channels.genre.tabs.fragment.ChannelListFragment;

/** The channels screen: channels and genres from the server, one tab per genre. */
public class ActividadCanales extends AppCompatActivity {
    private final CryptoUtils cipher = new CryptoUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_canales);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, Constantes.getCanales(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            Gson gson = new Gson();
                            showTabs(Arrays.asList(gson.fromJson(json.getJSONArray("canales").toString(), Canal[].class)),
                                    Arrays.asList(gson.fromJson(json.getJSONArray("generos").toString(), Genero[].class)));
                        } catch (JSONException e) {
                            Toast.makeText(ActividadCanales.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ActividadCanales.this, "Error: " + error, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("pkg-name", SecurityUtils.encryptRsa(getPackageName(), ActividadCanales.this));
                headers.put("version", SecurityUtils.encryptRsa("1.2", ActividadCanales.this));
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

    private void showTabs(List<Canal> channels, List<Genero> genres) {
        TabBadgeListener pagerAdapter = new TabBadgeListener(getSupportFragmentManager());
        for (Genero genero : genres) {
            pagerAdapter.addFragment(ChannelListFragment.newInstance(channels, pagerAdapter), genero.getNombre(), genero.getId());
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
