package com.app.go.player.actividades;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.anime.list.SerieDetailFragment;
import app.anime.list.SerieEpisodesFragment;

import com.app.go.player.R;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.utilidades.SecurityUtils;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Series detail screen. It shows a random image from the IMAGENES extra as the header and two
 * tabs: info and seasons.
 */
public class ActividadDetalleSerie extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {
    Intent intent;
    CollapsingToolbarLayout collapsingToolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SeriesPagerAdapter pagerAdapter;


    // Mostramos un dialog de bloqueo si se detectan apps bloqueadas
    private void showBlockedDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(ActividadDetalleSerie.this)
                        .setMessage("No puede utilizar la aplicacion si tienes una VPN, SNIFFER o Bloqueador de publicidad activa.")
                        .setCancelable(false)
                        .setPositiveButton("DESINSTALAR", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                SecurityUtils.uninstallPackage(getApplicationContext(), Constantes.getPCKBLOCK());
                                finish();
                            }
                        })
                        .setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a blocked hit, no layout is set and no extras are read.
        if (SecurityUtils.checkBlockedApps(true,this)) {
            showBlockedDialog();
            return;
        }
        setContentView(R.layout.activity_detail_serie);


        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Assumes the layout's toolbar became the action bar. A null here would crash.
        ab.setDisplayHomeAsUpEnabled(true);

        // Collapsing
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.TextAppearance_MyApp_Title_Collapsed);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.TextAppearance_MyApp_Title_Expanded);


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.detail_tabs);


        intent = this.getIntent();

        // IMAGENES and NOMBRE extras are required. Without extras, getString on null throws.
        Bundle extras = intent.getExtras();
        String image = extras.getString("IMAGENES");
        String title = extras.getString("NOMBRE");
        collapsingToolbar.setTitle(title);

        try {
            JSONArray images = new JSONArray(image);
            Random rand = new Random();

            // Bound is at least 1 to keep nextInt valid. With an empty array, index 0 is read
            // anyway, getString throws, and the catch skips the header image.
            int randomNum = rand.nextInt((images.length() == 0) ? 1 : images.length());
            String imStr = images.getString(randomNum);

            ImageView img = (ImageView) findViewById(R.id.image);
            Picasso.get().load(imStr).into(img);

        } catch (JSONException jexc) {
            jexc.printStackTrace();
        }

        pagerAdapter = new SeriesPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager also rebuilds tabs from the adapter titles.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        return false;
    }

    /**
     * Fixed two pages. Index 0 is the detail fragment and index 1 the episodes fragment, both
     * built from this activity's intent. getCount and getPageTitle must stay in step with getItem.
     */
    class SeriesPagerAdapter extends FragmentStatePagerAdapter {

        public SeriesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? SerieDetailFragment.newInstance(getIntent()) : SerieEpisodesFragment.newInstance(getIntent(), ActividadDetalleSerie.this);

        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Información " : "Temporadas";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SecurityUtils.checkBlockedApps(true, this)) {
            showBlockedDialog();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (SecurityUtils.checkBlockedApps(true, getApplicationContext())) {
            showBlockedDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SecurityUtils.checkBlockedApps(true, this)) {
            showBlockedDialog();
        }
    }

}
