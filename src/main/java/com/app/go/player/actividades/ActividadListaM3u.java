package com.app.go.player.actividades;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.app.go.player.R;
import com.app.go.player.utilidades.DatabaseHelper;

import app.anime.list.ListaM3uFragment;
import app.ui.tabs.pager.adapters.TabBadgeListener;

/** The user's M3U lists, as stored on the device, in one tab (id 0) that the list fragment refreshes. */
public class ActividadListaM3u extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = new ViewPager(this);
        viewPager.setId(R.id.viewpager);
        setContentView(viewPager);
        TabBadgeListener pagerAdapter = new TabBadgeListener(getSupportFragmentManager());
        pagerAdapter.addFragment(ListaM3uFragment.newInstance(new DatabaseHelper(this).getListasM3u(), pagerAdapter),
                getString(R.string.add_lista), 0);
        viewPager.setAdapter(pagerAdapter);
    }
}
