/*
 * Runs the movie catalog screen. On start it checks for blocked apps, sets up the ad networks,
 * toolbar, drawer, tabs and a Cast context, then runs LoadContentTask to fill a ViewPager with
 * movie lists. The task takes its content either from static arrays kept from an earlier load or
 * from a signed Volley POST. It parses that JSON with Gson, marks favorites from the local
 * database and builds one tab per genre. On the first load per process with ads enabled, the pager
 * adapter is attached only after an interstitial attempt. That attempt falls back to Appodeal,
 * AdColony or Unity Ads depending on the configured ad type, and the static firstAdPending flag
 * records that the first interstitial has been handled. Cast listeners are added in onResume and
 * removed in onPause, and the blocked-app check repeats on pause, restart and resume.
 */
package com.app.go.player.actividades;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import app.ui.tabs.pager.adapters.TabBadgeListener;
import app.anime.list.MovieListFragment;
import com.google.gson.Gson;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.app.go.player.R;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.modelos.Genero;
import com.app.go.player.modelos.Pelicula;
import com.app.go.player.utilidades.AccessControl;
import com.app.go.player.utilidades.CryptoUtils;
import com.app.go.player.utilidades.DatabaseHelper;
import com.app.go.player.utilidades.SecurityUtils;
import com.appodeal.ads.Appodeal;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity and drawer listener in one class; navigation callbacks arrive through
 * onNavigationItemSelected because the NavigationView is given this instance in onCreate.
 */
public class ActividadPeliculas extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static so other screens can read it; set by initCastContext and left null when Play services
     * are missing or the shared instance cannot be obtained, so every use below checks for null
     * first.
     */
    public static CastContext castContext;
    FloatingActionButton eventosFab;
    private ProgressDialog loadingDialog;
    private ViewPager viewPager;
    private AdView smartBannerView;
    /**
     * Static, so it survives recreating the activity within the same process; it stays true until
     * some network actually shows an interstitial (or Appodeal reports a successful show). While
     * true and ads are on, populateTabs waits on LoadInterstitialTask instead of attaching the
     * adapter directly, and the AdColony banner fallback is skipped.
     */
    private static boolean firstAdPending = true;
    TabBadgeListener pagerAdapter;
    int selectedTab;
    private MenuItem mediaRouteItem;
    /**
     * Static; written by CastSessionListener on start and resume, cleared on end only for the same
     * session, and looked up again in onResume when null.
     */
    public static CastSession currentCastSession;
    private CastStateListener castStateListener;
    private MenuItem castMenuItem;
    private IntroductoryOverlay castIntroOverlay;
    RelativeLayout topBannerContainer;
    private AccessControl advertisingHelper;
    /**
     * Kept as one final instance because onPause must remove exactly the listener object that
     * onResume added.
     */
    private final SessionManagerListener<CastSession> castSessionListener = new CastSessionListener();
    UnityBannerListener unityBannerListener = new UnityBannerListener();
    BannerView unityBanner;
    InterstitialAd interstitialAd;
    private AdColonyInterstitial colonyInterstitial;
    private AdColonyAdViewListener colonyBannerListener;
    private AdColonyAdOptions colonyBannerOptions;
    private AdColonyAdView colonyBannerView;
    private RelativeLayout adContainer;
    private AdColonyInterstitialListener colonyInterstitialListener;
    private AdColonyAdOptions colonyInterstitialOptions;
    /**
     * Static cache shared by every instance of this screen; once both arrays are non-null,
     * LoadContentTask skips the network and rebuilds the tabs from them.
     */
    private static Pelicula[] cachedPeliculas;
    private static Genero[] cachedGeneros;
    private Gson gson = new Gson();
    /**
     * Set to 1 when parseContent starts and back to 0 when the JSON cannot be read.
     */
    private int contentLoaded = 0;




    /**
     * Returns before inflating the layout when a blocked app is found, so in that case the dialog
     * is the only UI and none of the fields below are initialized.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (SecurityUtils.checkBlockedApps(true, this)) {
            showBlockedAppDialog();
            return;
        }
        advertisingHelper = new AccessControl(this);
        MobileAds.initialize(this, Constantes.getPUBID());
        // Unity Ads is initialized only for ad type 3, the same type that the banner and
        // interstitial fallbacks route to Unity.
        if(Constantes.getPUBTIPO() == 3){
            UnityAds.addListener(new UnityAdsListener());
            UnityAds.initialize(this, Constantes.getPUBUI(), false);
        }
        setContentView(R.layout.actividad_peliculas);
        eventosFab = (FloatingActionButton) findViewById(R.id.fab_eventos);
        eventosFab.hide();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Calling execute runs onPreExecute right away on this thread, so the loading dialog is
        // visible before the rest of the views are wired; the content arrives later through
        // populateTabs.
        new LoadContentTask(this, this).execute();
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a plain-text share intent and lets the user pick the target app through a
                // chooser titled "Compartir".
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "\ud83d\udc4b\ud83d\udc4b Hola, te comparto esta aplicaci\u00f3n que esta genial, puede ver: Televisi\u00f3n, Pel\u00edculas y Series totalmente gratis, \ud83c\udfa5\ud83d\udcfa *GO Player* \ud83d\ude0ddisfruta y comparte \ud83e\udd33\ud83e\udd1d\ud83c\udffb Disponible solo para \ud83d\udcf1 Android \u27a1\u27a1 Click aqu\u00ed \ud83d\udc47\ud83c\udffb\ud83d\udc47\ud83c\udffb\ud83d\udc47\ud83c\udffb https://streamapp.example/apk/");
                startActivity(Intent.createChooser(sendIntent, "Compartir"));
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Opens the events list screen; the listener is attached after the button was obtained
        // above.
        eventosFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActividadListaEvento.class);
                startActivity(intent);

            }
        });
        // Any cast state other than 1 triggers the intro overlay; the listener only takes effect
        // once onResume registers it with castContext.
        castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                if (newState != CastState.NO_DEVICES_AVAILABLE) {
                    showCastIntroOverlay();
                }
            }
        };
        castContext = initCastContext(this);
        // Ads are controlled by a string flag, so only the exact text "true" enables the banner
        // and, later, the interstitial wait in populateTabs.
        if(Constantes.getPub().equals("true")){
            smartBannerView = new AdView(this);
            smartBannerView.setAdSize(AdSize.SMART_BANNER);
            smartBannerView.setAdUnitId(Constantes.getPUB02());
            AdRequest adRequest = new AdRequest.Builder().build();
            if (smartBannerView.getAdSize() != null || smartBannerView.getAdUnitId() != null) {
                smartBannerView.loadAd(adRequest);
            }
            LinearLayout adContainer = findViewById(R.id.adView);
            adContainer.addView(smartBannerView);
            smartBannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    if (Constantes.getPUBTIPO() == 1) {
                        showAppodealBanner();

                    } else if (Constantes.getPUBTIPO() == 2){
                        if (!firstAdPending) {
                            showColonyBanner();
                        }
                    } else {
                        showUnityBanner();
                    }

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });
        }

        if(castContext != null){
            new CastPlayer(castContext);
        }


    }
    /**
     * Makes the AdColony container visible, configures AdColony with the app id and banner zone,
     * and builds the banner listener before requesting. The order matters because
     * requestColonyBanner passes the colonyBannerListener field, which must already be assigned.
     */
    private void showColonyBanner(){
        Log.d("mibanner", "adco");
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        adContainer.setVisibility(View.VISIBLE);
        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        AdColony.configure(this,appOptions, Constantes.getPUBCI(), Constantes.getPUBC1());
        colonyBannerListener = new AdColonyAdViewListener(){
            @Override
            public void onClicked(AdColonyAdView ad) {
                super.onClicked(ad);
            }

            @Override
            public void onClosed(AdColonyAdView ad) {
                super.onClosed(ad);
            }

            @Override
            public void onLeftApplication(AdColonyAdView ad) {
                super.onLeftApplication(ad);
            }

            @Override
            public void onOpened(AdColonyAdView ad) {
                super.onOpened(ad);
            }


            // The filled view is added to the container and remembered, so the next call to this
            // method can remove it before requesting a new one.
            @Override
            public void onRequestFilled(final AdColonyAdView ad) {
                adContainer.addView(ad);
                colonyBannerView = ad;

            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
            }
        };
        // Removes only the view stored from the previous fill; other children of the container are
        // left in place.
        if (adContainer.getChildCount() > 0)
        {
            adContainer.removeView(colonyBannerView);
        }

        requestColonyBanner();
    }
    /**
     * Points Appodeal at the layout's banner view and then asks it to show; used only for ad type
     * 1.
     */
    private void showAppodealBanner(){
        Log.d("mibanner", "appo");
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(this, Appodeal.BANNER_VIEW);
        Appodeal.isLoaded(Appodeal.BANNER);
    }
    /**
     * Creates a 320x50 Unity banner for the "Banner" placement, starts loading it and adds it to
     * the top container, which is made visible straight away; the attached listener only logs.
     */
    private void showUnityBanner(){

        unityBanner =  new BannerView(this, "Banner", new UnityBannerSize(320, 50));
        unityBanner.setListener(unityBannerListener);
        unityBanner.load();
        topBannerContainer = findViewById(R.id.topBanner);
        topBannerContainer.addView(unityBanner);
        topBannerContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other status is logged and shown to the
     * user as the Play services error dialog with request code 1, then false is returned so
     * initCastContext leaves castContext null.
     */
    private boolean checkGooglePlayServices() {
        int googlePlayServicesCheck = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);switch (googlePlayServicesCheck) {
            case ConnectionResult.SUCCESS:
                Log.i("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(googlePlayServicesCheck));
                return true;
            default:
                Log.e("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(googlePlayServicesCheck));
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(googlePlayServicesCheck, this, 1);
                dialog.show();
        }return false;
    }

    /**
     * Loads the catalog in three stages. onPreExecute shows the loading dialog, and doInBackground
     * either posts populateTabs with the cached arrays to the UI thread or fires the Volley
     * request. The Volley listeners then call parseContent, which fills the cache and ends in
     * populateTabs.
     */
    private class LoadContentTask extends AsyncTask<Void, Void, Void>  {

        CryptoUtils encryptor = new CryptoUtils();
        private Context context;
        public LoadContentTask(Context context, Activity activity) {
            this.context = context;
        }
        /**
         * Non-cancelable error dialog; "Salir" closes the screen, while "Reintentar" closes it and
         * restarts it with the same intent, so onCreate runs again and a new LoadContentTask
         * reuses the cache if a previous parse filled it.
         */
        private void showErrorDialog() {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActividadPeliculas.this);
            alertDialogBuilder
                    .setTitle("\u00a1ERROR INESPERADO!");
            alertDialogBuilder
                    .setMessage("Por favor intente nuevamente o contacte al administrador");
            alertDialogBuilder
                    .setCancelable(false)
                    .setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
            alertDialogBuilder.show();
        }
        /**
         * Turns a Volley error into a long toast whose prefix depends on its class; the first
         * branch gives both s and l the same timeout label, and unmatched classes fall to a
         * generic "Error:" prefix.
         */
        private void showVolleyError(VolleyError volleyError, ActividadPeliculas activity) {
            if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                Toast.makeText(activity, "TimeoutError: " + volleyError.toString(), Toast.LENGTH_LONG).show();
            } else if (volleyError instanceof AuthFailureError) {
                Toast.makeText(activity, "AuthFailureError: " + volleyError.toString(), Toast.LENGTH_LONG).show();
            } else if (volleyError instanceof ServerError) {
                Toast.makeText(activity, "ServerError: " + volleyError.toString(), Toast.LENGTH_LONG).show();
            } else if (volleyError instanceof NetworkError) {
                Toast.makeText(activity, "NetworkError: " + volleyError.toString(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "Error: " + volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }
        /**
         * When the stored token or uid is empty it opens ActividadBienvenida and sends no request.
         */
        private void requestContent() {
            if (TextUtils.isEmpty(Constantes.getTk()) || TextUtils.isEmpty(Constantes.getUid())) {
                Intent intent = new Intent(getApplicationContext(), ActividadBienvenida.class);
                startActivity(intent);
                loadingDialog.dismiss();
                return;
            }
            StringRequest request = new StringRequest(Request.Method.POST, Constantes.getPeliculas(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responseString) {
                            try {
                                parseContent(responseString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showErrorDialog();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            showErrorDialog();
                            showVolleyError(volleyError, getActivity());
                        }
                    }
            ) {
                // Header map with the package name and the version constant, each passed
                // through SecurityUtils.encryptRsa before sending.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("pkg-name", SecurityUtils.encryptRsa(ActividadPeliculas.this.getPackageName(), ActividadPeliculas.this));
                    headers.put("version", SecurityUtils.encryptRsa(Constantes.getV(), ActividadPeliculas.this));
                    return headers;
                }
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    try {
                        Date systemTime = Calendar.getInstance().getTime();
                        Map<String, String> params = new HashMap<>();
                        params.put("tk", CryptoUtils.encode(encryptor.encrypt("application/streamapp?" + Constantes.getTk() + "?" + systemTime)));
                        params.put("uid", CryptoUtils.encode(encryptor.encrypt(Constantes.getUid())));
                        return params;
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new AuthFailureError(e.toString());
                    }
                }

            };
            // A new request queue is created for this single request instead of reusing a shared
            // one.
            Volley.newRequestQueue(ActividadPeliculas.this).add(request);
        }


        public void populateTabs(List<Pelicula> peliculas, List<Genero> genres) {
            int tabCount = 0;
            DatabaseHelper db = new DatabaseHelper(ActividadPeliculas.this);

            pagerAdapter = new TabBadgeListener(getSupportFragmentManager());


                if(db.countFavoritosPelis() > 0){
                    pagerAdapter.addFragment(MovieListFragment.newInstance(peliculas, pagerAdapter), "Favoritos", 0);
                    tabCount = 1;
                }
                int countAllMovies = peliculas.size();
                pagerAdapter.addFragment(MovieListFragment.newInstance(peliculas, pagerAdapter), "Todos (" + countAllMovies + ")", tabCount);

                for (Genero genero : genres) {
                    pagerAdapter.addFragment(MovieListFragment.newInstance(peliculas, pagerAdapter), genero.getNombre(), genero.getId());
                }


            // On the first load with ads enabled, the loading dialog stays up and the adapter is
            // attached by the LoadInterstitialTask listeners. Otherwise the dialog is closed and
            // the tabs appear immediately.
            if (firstAdPending && Constantes.getPub().equals("true")) {
                new LoadInterstitialTask().execute();
            } else {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                viewPager.setAdapter(pagerAdapter);
            }

        }



        @Override
        protected Void doInBackground(Void... params) {
            // The cache path only holds when both arrays were filled by an earlier successful
            // parse in this process.
            if (cachedPeliculas != null && cachedGeneros != null) {
                // Las pestañas y el ViewPager solo se pueden tocar en el hilo principal
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateTabs(Arrays.asList(cachedPeliculas), Arrays.asList(cachedGeneros));
                    }
                });
            } else {
                // Runs the request from the worker thread; its results come back through the
                // Volley listeners rather than through this method's return value.
                requestContent();
            }
            return null;
        }
        /**
         * A missing "peliculas" or "generos" key throws inside the try block, which resets
         * contentLoaded and shows the error dialog; no tabs are built then.
         */
        public void parseContent(String response) throws JSONException {
            try {
                contentLoaded = 1;
                JSONObject responseJson = new JSONObject(response);
                JSONArray peliculasArr = responseJson.getJSONArray("peliculas");
                JSONArray generosArr = responseJson.getJSONArray("generos");
                // The cache is written before the favorites pass, so a later task (for example
                // after "Reintentar") reuses these arrays without a request.
                cachedPeliculas = gson.fromJson(peliculasArr.toString(), Pelicula[].class);
                cachedGeneros = gson.fromJson(generosArr.toString(), Genero[].class);
                if (contentLoaded == 1) {
                    if (cachedPeliculas != null && cachedGeneros != null) {
                        List<Genero> generosList = Arrays.asList(cachedGeneros);
                        List<Pelicula> peliculasList = Arrays.asList(cachedPeliculas);

                        // Verificar si cada película es favorita
                        final DatabaseHelper db = new DatabaseHelper(ActividadPeliculas.this);
                        // Sets each movie's fav flag from the local database by id; the flags live
                        // on the cached objects, so a later load from the cache keeps them as set
                        // here and does not query the database again.
                        for (Pelicula pelicula : peliculasList) {
                            if (db.isFavoritoPeli(pelicula.getId())) {
                                pelicula.setFav(true);
                            } else {
                                pelicula.setFav(false);
                            }
                        }

                        // Poblar las pestañas con la lista de películas
                        populateTabs(peliculasList, generosList);
                    }
                }
            } catch (JSONException e) {
                contentLoaded = 0;
                e.printStackTrace();
                showErrorDialog();
            }
        }
        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("Cargando contenido...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
        /**
         * Gives the anonymous Volley listener a typed reference to the enclosing activity for
         * showVolleyError.
         */
        final ActividadPeliculas getActivity() {
            return ActividadPeliculas.this;
        }
    }
    /**
     * Configures AdColony with the user id and the interstitial zone, attaches a fixed user
     * metadata set to the options, and builds the interstitial listener. It does not request an ad
     * itself; the caller in LoadInterstitialTask does that right after.
     */
    private void initColonyInterstitial(){
        Log.d("AdColonyDemo", "interAdColony");
        AdColonyAppOptions appOptions = new AdColonyAppOptions().setUserID(Constantes.getUid()).setKeepScreenOn(true);
        AdColony.configure(this, appOptions, Constantes.getPUBCI(), Constantes.getPUBC2());
        AdColonyUserMetadata metadata = new AdColonyUserMetadata()
                .setUserAge(26)
                .setUserEducation("bachelors_degree")
                .setUserGender("male");
        colonyInterstitialOptions = new AdColonyAdOptions().setUserMetadata(metadata);
        colonyInterstitialListener = new AdColonyInterstitialListener(){
            @Override
            public void onOpened(AdColonyInterstitial ad) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                Log.d("AdColonyDemo", "onOpened");
            }

            // Stores the filled ad. It shows the ad and clears firstAdPending only while the first
            // interstitial is still pending and ads are on; otherwise it shows an AdColony banner.
            // Either way the loading dialog is closed.
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                Log.d("AdColonyDemo", String.valueOf(firstAdPending));
                colonyInterstitial = ad;
                if(firstAdPending && Constantes.getPub().equals("true")){
                    colonyInterstitial.show();
                    firstAdPending = false;
                }else{
                    showColonyBanner();
                }

                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                Log.d("AdColonyDemo", "onRequestFilled");
            }
            // When the stored ad is about to expire, a new one is requested with this same
            // listener and the options built above.
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                AdColony.requestInterstitial(Constantes.getPUBC2(), this, colonyInterstitialOptions);
                Log.d("AdColonyDemo", "onExpiring");
            }
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                Log.d("AdColonyDemo", "onRequestNotFilled");
            }
        };

    }

    /**
     * Requests a banner for the PUBC1 zone using colonyBannerListener, so showColonyBanner must
     * assign that field before calling this.
     */
    private void requestColonyBanner(){
        colonyBannerOptions = new AdColonyAdOptions();
        AdColony.requestAdView(Constantes.getPUBC1(), colonyBannerListener, AdColonyAdSize.BANNER, colonyBannerOptions);
    }
    /**
     * doInBackground only creates the Google interstitial and attaches its listener; the ad is
     * loaded in onPostExecute on the UI thread. Both listener outcomes attach the pager adapter,
     * so the tabs appear whether the ad loads or not.
     */
    private class LoadInterstitialTask extends AsyncTask<Void, Integer, String>  {

        @Override
        protected String doInBackground(Void... voids) {

            try {
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(Constantes.getPUB04());

                Thread.sleep(50);
                interstitialAd.setAdListener(new AdListener() {
                    // On success it closes the dialog, attaches the tabs, shows the ad and marks
                    // the first interstitial as handled.
                    @Override
                    public void onAdLoaded(){
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        viewPager.setAdapter(pagerAdapter);
                        showInterstitial();
                        firstAdPending = false;
                    }
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        if (Constantes.getPUBTIPO() == 1) {
                            boolean show = Appodeal.show(ActividadPeliculas.this, Appodeal.INTERSTITIAL);
                            if(show){
                                firstAdPending = false;
                            }
                            if (loadingDialog != null) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        }else if(Constantes.getPUBTIPO() == 2){
                            initColonyInterstitial();
                            // A new AdColony request is made only when there is no stored
                            // interstitial or the stored one has expired.
                            if (colonyInterstitial == null || colonyInterstitial.isExpired()) {
                                AdColony.requestInterstitial(Constantes.getPUBC2(), colonyInterstitialListener, colonyInterstitialOptions);
                            }
                        } else {
                            showUnityInterstitial();
                        }
                        viewPager.setAdapter(pagerAdapter);

                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "All Done!";
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values[0] == 100) {
                interstitialAd.show();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
    /**
     * Shows the Unity "video" placement only when it is ready and then marks the first
     * interstitial as handled; the loading dialog is closed in both cases.
     */
    public void showUnityInterstitial() {
        if (UnityAds.isReady("video")) {
            Log.d("UnityAdsss", "ejecutando...");
            UnityAds.show(this, "video");
            firstAdPending = false;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    /**
     * When Unity reports an ad ready, it is shown only while the first interstitial is still
     * pending and ads are on; the other callbacks only close the loading dialog.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String zoneId) {
            Log.d("UnityAdsss", "onUnityAdsReady");
            if(firstAdPending && Constantes.getPub().equals("true")){
                showUnityInterstitial(); }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.d("UnityAdsss", "onUnityAdsError");
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
        @Override
        public void onUnityAdsStart(String zoneId) {
            Log.d("UnityAdsss", "onUnityAdsStart");
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
            Log.d("UnityAdsss", "onUnityAdsFinish");
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Every Unity banner callback only logs; a failed banner leaves the container visible but
     * empty.
     */
    private class UnityBannerListener implements BannerView.IListener {

        @Override
        public void onBannerLoaded(BannerView bannerView) {
            Log.d("UnityAdsss", "onBannerLoaded");
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
            Log.d("UnityAdsss", "onBannerClick");
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            Log.d("UnityAdsss", "onBannerFailedToLoad");
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            Log.d("UnityAdsss", "onBannerLeftApplication");
        }
    }


    /**
     * Writes the static castContext and also returns it; the result is null when Play services are
     * unavailable or getSharedInstance throws.
     */
    public CastContext initCastContext(Context context){
        if (checkGooglePlayServices()) {
            try {
                castContext = CastContext.getSharedInstance(context); }
            catch (Exception e) {
                castContext = null;
            }
        } else {
            castContext = null;
            //GOOGLE PLAY SERVICES NOT AVAILABLE
        }
        return castContext;
    }
    /**
     * Keeps currentCastSession in step with the session manager and rebuilds the options menu
     * whenever a session starts, ends or resumes.
     */
    private class CastSessionListener implements SessionManagerListener<CastSession> {
        public CastSessionListener() {}
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            currentCastSession = session; 
            invalidateOptionsMenu();
        }
        @Override
        public void onSessionEnded(CastSession session, int error) {
            // Clears the field only when the ending session is the one stored, so a late end event
            // for an older session cannot drop a newer one.
            if (session == currentCastSession) {
                currentCastSession = null;
            }
            invalidateOptionsMenu();
        }
        @Override
        public void onSessionSuspended(CastSession session, int reason) {}
        @Override
        public void onSessionStarting(CastSession session) {}
        @Override
        public void onSessionStartFailed(CastSession session, int error) {}
        @Override
        public void onSessionEnding(CastSession session) {}
        @Override
        public void onSessionResuming(CastSession session, String sessionId) {}
        @Override
        public void onSessionResumeFailed(CastSession session, int error) {}
        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            currentCastSession = session;
            invalidateOptionsMenu();
        }
    }
    /**
     * Removes any overlay still showing, then builds a new one only when the cast menu item exists
     * and is visible. Posting through a Handler runs the build after the current message, once the
     * menu item is in place; the dismiss listener clears the field so the next call starts fresh.
     */
    private void showCastIntroOverlay() {
        if (castIntroOverlay != null) {
            castIntroOverlay.remove();
        }
        if (mediaRouteItem != null && mediaRouteItem.isVisible()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                        IntroductoryOverlay.Builder builder =
                                new IntroductoryOverlay.Builder(ActividadPeliculas.this, mediaRouteItem);
                    builder.setTitleText("Toca para transmitir contenido multimedia a tu Chromecast");
                    builder.setOverlayColor(R.color.colorPrimary);
                    builder.setSingleTime();
                    builder.setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                        @Override
                        public void onOverlayDismissed() {
                            castIntroOverlay = null;
                        }
                    });
                    castIntroOverlay = builder.build();
                    castIntroOverlay.show();
                }
            });
        }
    }
    /**
     * The configuracion view is looked up in the activity layout, not in the menu, so it must
     * exist there when the menu is created. The media route button is set up before
     * showCastIntroOverlay, because the overlay needs mediaRouteItem to be non-null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.principal, menu);
        findViewById(R.id.configuracion).setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ActividadConfiguracion.class);
                startActivity(intent);
            }
        });
        mediaRouteItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        showCastIntroOverlay();
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Runs on the UI thread with a non-cancelable dialog that names the blocked app from
     * Constantes. "DESINSTALAR" starts removal of the configured package and closes the screen,
     * while "SALIR" sends the task to the back and ends the process.
     */
    private void showBlockedAppDialog() {
        runOnUiThread(new Runnable() {
            public void run() {

                StringBuilder msg = new StringBuilder();
                msg.append("Nuestra aplicaci\u00f3n se mantiene gracias a la publicidad y ").append(Constantes.getAPPBLOCK()).append(" la esta bloqueando, por favor desinstala ").append(Constantes.getAPPBLOCK()).append(" y vuelve a iniciar la app, Gracias!");
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadPeliculas.this);
                builder.setMessage(msg);
                builder.setCancelable(false);
                builder.setPositiveButton("DESINSTALAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SecurityUtils.uninstallPackage(getApplicationContext(), Constantes.getPCKBLOCK());
                        finish();
                    }
                });
                builder.setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Content sections go to ActividadInicio instead of their own screen while isFirstTimeWelcome
     * is true, and they finish this screen; settings keep it open. Social links open in an
     * external viewer, and every choice closes the drawer before returning true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.nav_series: {
                Intent intent = new Intent(getApplicationContext(), ActividadSeries.class);
                startActivity(advertisingHelper.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : intent);
                finish();
                break;
            }
            case R.id.nav_animes: {

                Intent intent = new Intent(getApplicationContext(), ActividadAnimes.class);
                startActivity(advertisingHelper.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : intent);
                finish();
                break;

            }
            case R.id.nav_canales: {
               Intent intent = new Intent(getApplicationContext(), ActividadCanales.class);
               startActivity(advertisingHelper.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : intent);
               finish();
               break;
            }
            case R.id.nav_adultos: {
                Intent intent = new Intent(getApplicationContext(), ActividadCanalesAdulto.class);
                startActivity(advertisingHelper.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : intent);
                finish();
                break;
            }
            case R.id.nav_listas_m3u: {
                Intent intent = new Intent(getApplicationContext(), ActividadListaM3u.class);
                startActivity(advertisingHelper.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : intent);
                finish();
                break;
            }
            case R.id.nav_fb:
                Intent fb = new Intent(Intent.ACTION_VIEW);
                fb.setData(Uri.parse("https://www.streamapp.example/fb/"));
                startActivity(fb);
                break;
            case R.id.nav_tg:
                Intent tg = new Intent(Intent.ACTION_VIEW);
                tg.setData(Uri.parse("https://www.streamapp.example/tg/"));
                startActivity(tg);
                break;
            case R.id.nav_ig:
                Intent ig = new Intent(Intent.ACTION_VIEW);
                ig.setData(Uri.parse("https://www.streamapp.example/ig/"));
                startActivity(ig);
                break;
            case R.id.nav_conf: {
                Intent acercad = new Intent(getApplicationContext(), ActividadConfiguracion.class);
                startActivity(advertisingHelper.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : acercad);
                break;
            }
            case R.id.nav_privacidad:
                Intent priv = new Intent(ActividadPeliculas.this, ActividadPrivacidad.class);
                startActivity(priv);
                break;

            case R.id.nav_preguntas:
                Intent frecuentes = new Intent(ActividadPeliculas.this, ActividadPreguntas.class);
                startActivity(frecuentes);
                break;
            case R.id.nav_contacto:
                Intent contacto = new Intent(ActividadPeliculas.this, ActividadContacto.class);
                startActivity(contacto);
                break;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The search item is consumed here without any further action; other items go to the
        // superclass.
        if (id == R.id.accion_buscar) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Runs on the UI thread and shows the Google interstitial only when it reports as loaded, so
     * calling it early does nothing.
     */
    public void showInterstitial() {
        runOnUiThread(new Runnable() {
            public void run() {

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                }

            }
        });

    }
    /**
     * Confirmation dialog for leaving the app; "Si" sends the task to the back and ends the
     * process, "No" only closes the dialog.
     */
    public void showExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("\u00bfDeseas salir de Kick-Off?");
        alertDialogBuilder.setCancelable(false).setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Back never finishes the activity directly; it always goes through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Removes both cast listeners before pausing so they stop firing while the screen is hidden,
     * then repeats the blocked-app check.
     */
    @Override
    protected void onPause() {
        if (castContext != null) {
            castContext.removeCastStateListener(castStateListener);
            castContext.getSessionManager().removeSessionManagerListener(castSessionListener, CastSession.class);
        }
        super.onPause();
        if (SecurityUtils.checkBlockedApps(true, this)) {
            showBlockedAppDialog();
        }
    }

    /**
     * Repeats the blocked-app check when the screen comes back from being stopped, using the
     * application context.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (SecurityUtils.checkBlockedApps(true, getApplicationContext())) {
            showBlockedAppDialog();
        }
    }
    /**
     * Adds the cast listeners that onPause removed. When no session is stored, it asks the shared
     * context's session manager for one, and the cast menu item, when set, is shown only for an
     * existing session whose c() check passes. The blocked-app check runs again after resuming.
     */
    @Override
    protected void onResume() {
        if (castContext != null) {
            castContext.addCastStateListener(castStateListener);
            castContext.getSessionManager().addSessionManagerListener(castSessionListener, CastSession.class);
            if (currentCastSession == null) {
                currentCastSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
            }
            if (castMenuItem != null) {
                castMenuItem.setVisible(currentCastSession != null
                        && currentCastSession.isConnected());
            }
        }
        super.onResume();
        if (SecurityUtils.checkBlockedApps(true, this)) {
            showBlockedAppDialog();
        }
    }

}
