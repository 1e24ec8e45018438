package com.app.go.player.actividades;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.go.player.modelos.Canal;
import com.app.go.player.utilidades.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/** The entries of one stored M3U list (ID_LISTA, NOMBRE_LISTA); a click plays the entry. */
public class ActividadListaItemM3u extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("NOMBRE_LISTA"));
        final List<Canal> items = new DatabaseHelper(this).getItemsByList(String.valueOf(getIntent().getIntExtra("ID_LISTA", 0)));
        List<String> names = new ArrayList<>();
        for (Canal item : items) {
            names.add(item.getNombre());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Canal item = items.get(position);
                startActivity(ActividadEvento.createIntent(ActividadListaItemM3u.this, item.getUrl(), "", "",
                        item.getNombre(), "", "", 0, "", "").putExtra("URLWEB", item.getUrl()));
            }
        });
        setContentView(list);
    }
}
