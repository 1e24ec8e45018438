package com.app.go.player.actividades;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.app.go.player.R;
import com.app.go.player.modelos.Canal;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.modelos.Genero;
import com.app.go.player.utilidades.SignedRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import app.ui.tabs.pager.adapters.TabBadgeListener;
import ui.channels.genre.tabs.fragment.ChannelListFragment;

/** The channels screen: channels and genres from the server, one tab per genre. */
public class ActividadCanales extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_canales);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Volley.newRequestQueue(this).add(new SignedRequest(this, Constantes.getCanales(),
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
                }));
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
