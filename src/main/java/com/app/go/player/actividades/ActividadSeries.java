/*
 * Shows the series catalogue as tabs and surrounds it with ads, Cast support and checks for
 * blocking apps. onCreate first checks for blocked apps, then sets up ads, Cast and the layout,
 * and starts SeriesLoadTask. That task reuses the static series and genre arrays when both are
 * present; otherwise it posts an encrypted token and uid and parses the JSON reply with Gson.
 * populateTabs builds the pager adapter, but when interstitialAllowed and ads are on, the adapter
 * is only attached from interstitial callbacks. Once any interstitial shows, the static flag stays
 * false for the life of the process. When the main banner fails, getPUBTIPO picks the fallback
 * banner network: 1, 2 or anything else.
 */
package com.app.go.player.actividades;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import com.android.volley.toolbox.StringRequest;
import android.app.Activity;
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
import android.view.MenuInflater;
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

import com.android.volley.TimeoutError;
import app.ui.tabs.pager.adapters.TabBadgeListener;
import app.anime.list.SeriesFragment;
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
import com.app.go.player.modelos.Serie;
import com.app.go.player.utilidades.AccessControl;
import com.app.go.player.utilidades.CryptoUtils;
import com.app.go.player.utilidades.SecurityUtils;
import com.app.go.player.utilidades.DatabaseHelper;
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

public class ActividadSeries extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Static Cast context, shared by every instance of this activity. initCastContext assigns it
     * and leaves it null when Play services are missing or the shared instance throws, so each use
     * checks for null first.
     */
    public static CastContext castContext;
    /**
     * Static current Cast session. CastSessionListener sets it, and onResume fills it from the
     * session manager when it is still null.
     */
    public static CastSession castSession;
    private Gson gson = new Gson();
    private AdView adView;
    private ViewPager viewPager;
    /**
     * Created by InterstitialAdTask.doInBackground and loaded in its onPostExecute, so
     * showInterstitial expects that task to have run first.
     */
    InterstitialAd interstitialAd;
    /**
     * Replaced by every populateTabs call. It reaches the ViewPager either straight away or from
     * an interstitial callback, depending on interstitialAllowed.
     */
    TabBadgeListener pagerAdapter;
    /**
     * Created in SeriesLoadTask.onPreExecute and dismissed by whichever path ends the wait: the
     * data path, an ad callback, or the missing-token early return. Most callers check for null
     * and isShowing before dismissing.
     */
    private ProgressDialog progressDialog;

    /**
     * Static, so it holds across instances of the activity until the process dies. It starts true
     * and is set false whenever an interstitial is shown or Appodeal reports a show. While it is
     * true, populateTabs defers the tabs to the ad task, and the AdColony banner fallback in
     * onCreate is skipped.
     */
    private static boolean interstitialAllowed = true;
    /**
     * Static caches filled only by parseSeriesResponse and never cleared here. When both are
     * non-null, a later SeriesLoadTask builds the tabs without any network call.
     */
    private static Genero[] cachedGeneros;
    private static Serie[] cachedSeries;

    /**
     * The Cast intro overlay currently on screen. The dismiss listener sets it back to null so the
     * next showCastIntroduction does not remove a dead overlay.
     */
    private IntroductoryOverlay castIntroOverlay;
    /**
     * Null until onCreateOptionsMenu runs, so a cast state change that arrives before the menu
     * exists makes showCastIntroduction do nothing.
     */
    private MenuItem mediaRouteMenuItem;
    private MenuItem castMenuItem;
    private CastStateListener castStateListener;
    private AccessControl session;

    /**
     * Added in onResume and removed in onPause, so Cast session events only reach this activity
     * while it is in the foreground.
     */
    private final SessionManagerListener<CastSession>  castSessionCallback = new CastSessionListener();

    /**
     * Set to 1 by parseSeriesResponse before the reply is parsed, and checked together with the
     * cache arrays before the tabs are built.
     */
    private int loadState = 0;
    //AdColony
    private AdColonyInterstitial adColonyInterstitial;
    /**
     * Looked up on each loadAdColonyBanner call. It holds the filled AdColony banner view.
     */
    private RelativeLayout adContainer;
    private AdColonyAdOptions adColonyInterstitialOptions;
    private AdColonyInterstitialListener adColonyInterstitialListener;
    /**
     * The last banner filled by AdColony. It is kept so that the next loadAdColonyBanner can
     * remove it from the container.
     */
    private AdColonyAdView adColonyBanner;
    private AdColonyAdOptions adColonyBannerOptions;
    private AdColonyAdViewListener adColonyBannerListener;

    //Unity
    BannerView unityBanner;
    /**
     * Only logs events; a Unity banner that fails to load leaves the container empty.
     */
    BannerListener unityBannerListener = new BannerListener();
    RelativeLayout topBannerContainer;

    /**
     * Shows the AdColony banner container and configures the SDK with the app id and the banner
     * zone. It then builds the fill listener and requests a banner through requestAdColonyBanner.
     * The listener field must be assigned before that request, because requestAdColonyBanner
     * passes the field; a filled ad is added to adContainer and remembered in adColonyBanner.
     */
    private void loadAdColonyBanner() {
        Log.d("mibanner","adco");
        adContainer= (RelativeLayout) findViewById(R.id.ad_container);
        adContainer.setVisibility(View.VISIBLE);

        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        //Inicializa AdColony
        AdColony.configure(this, appOptions, Constantes.getPUBCI(), Constantes.getPUBC1());
        adColonyBannerListener = new AdColonyAdViewListener() {
            @Override
            public void onRequestFilled(AdColonyAdView ad) {

                adContainer.addView(ad);
                adColonyBanner = ad;
            }
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
            }

            @Override
            public void onClicked(AdColonyAdView ad) {
                super.onClicked(ad);

            }

            @Override
            public void onLeftApplication(AdColonyAdView ad) {
                super.onLeftApplication(ad);

            }

            @Override
            public void onClosed(AdColonyAdView ad) {
                super.onClosed(ad);
            }

            @Override
            public void onOpened(AdColonyAdView ad) {
                super.onOpened(ad);
            }
        };

        // Removes the previously filled banner before a new request, so repeated calls do not
        // stack banners. Only the view stored in adColonyBanner is removed.
        if (adContainer.getChildCount() > 0) {
            adContainer.removeView(adColonyBanner);
        }
        requestAdColonyBanner();

    }
    /**
     * Binds the Appodeal banner to the layout's appodealBannerView and shows it there. It is used
     * only as the fallback when the main banner fails and getPUBTIPO is 1.
     */
    private void showAppodealBanner(){
        Log.d("mibanner","appo");
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(this, Appodeal.BANNER_VIEW);
        Appodeal.isLoaded(Appodeal.BANNER);
    }
    /**
     * Creates a 320x50 Unity banner for the "Banner" placement, starts its load and puts it into
     * the topBanner container. The container is made visible before the load result is known.
     */
    private void showUnityBanner() {
        unityBanner = new BannerView(this, "Banner",new UnityBannerSize(320,50));
        unityBanner.setListener(unityBannerListener);
        unityBanner.load();
        topBannerContainer =  findViewById(R.id.topBanner);
        topBannerContainer.addView(unityBanner);
        topBannerContainer.setVisibility(View.VISIBLE);

    }
    /**
     * Returns true only when the availability check gives SUCCESS. Any other code is logged and
     * the platform's recovery dialog is shown with request code 1, and Cast then stays off for
     * this instance.
     */
    private boolean checkGooglePlayServices() {

        int checkGooglePlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (checkGooglePlayServices != ConnectionResult.SUCCESS) {
            Log.e("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(checkGooglePlayServices));
            int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1;
            GooglePlayServicesUtil.getErrorDialog(checkGooglePlayServices, this, REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
            return false;
        } else {
            Log.i("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(checkGooglePlayServices));
            return true;
        }
    }
    /**
     * Configures AdColony for the interstitial zone with the user id, keeps the screen on and
     * attaches fixed user metadata to the ad options. It then builds the interstitial listener but
     * sends no request: callers must call AdColony.requestInterstitial with
     * adColonyInterstitialListener afterwards, as onAdFailedToLoad does.
     */
    private void loadAdColonyInterstitial(){
        Log.d("AdColonyDemo","interAdColony");
        AdColonyAppOptions appOptions =new AdColonyAppOptions()
                .setUserID(Constantes.getUid())
                .setKeepScreenOn(true);
        AdColony.configure(this, appOptions, Constantes.getPUBCI(),Constantes.getPUBC2());
        AdColonyUserMetadata metadata = new AdColonyUserMetadata()
                .setUserAge(26)
                .setUserEducation("bachelors_degree")
                .setUserGender("male");
        adColonyInterstitialOptions = new AdColonyAdOptions().setUserMetadata(metadata);


        adColonyInterstitialListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                Log.d("AdColonyDemo","" + interstitialAllowed);
                adColonyInterstitial = ad;

                // A fill is shown only while the flag is true and ads are enabled. Otherwise the
                // fill is kept and a banner is loaded instead, so a refill that arrives after an
                // interstitial already showed ends up as a banner.
                if(interstitialAllowed == true && Constantes.getPub().equals("true")){
                    //Muestra el interstitial
                    adColonyInterstitial.show();
                    interstitialAllowed = false;
                } else {
                    loadAdColonyBanner();
                }
                // Every AdColony outcome (fill, no fill, opened, expiring) dismisses the loading
                // dialog, because on this path no other callback does it.
                if(progressDialog != null) {
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                Log.d("AdColonyDemo","onRequestFilled");
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                if(progressDialog != null) {
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                Log.d("AdColonyDemo","onRequestNotFilled");
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                if(progressDialog != null) {
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                Log.d("AdColonyDemo","onOpened");
            }
            @Override
            public void onExpiring(AdColonyInterstitial ad) {

                if(progressDialog != null) {
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                // Requests a replacement through this same listener. If interstitialAllowed is
                // already false when the refill arrives, onRequestFilled takes the banner branch.
                AdColony.requestInterstitial(Constantes.getPUBC2(), this, adColonyInterstitialOptions);
                Log.d("AdColonyDemo","onExpiring");
            }
        };
    }
    /**
     * Builds new options on each call and asks for a standard banner in the banner zone. The
     * result arrives in adColonyBannerListener, which must already be assigned.
     */
    private void requestAdColonyBanner() {
        adColonyBannerOptions = new AdColonyAdOptions();
        AdColony.requestAdView(Constantes.getPUBC1(), adColonyBannerListener, AdColonyAdSize.BANNER, adColonyBannerOptions);
    }
    /**
     * Creates the AdMob interstitial and its listener in doInBackground after a 50 ms pause, then
     * loads it from onPostExecute on the main thread. Both the load and the failure callbacks
     * attach pagerAdapter to the ViewPager, so the tabs appear only after the ad outcome is known.
     */
    private class InterstitialAdTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(Constantes.getPUB04());
                Thread.sleep(50);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                    }
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // The fallback network is chosen by getPUBTIPO. With 1, Appodeal shows an
                        // interstitial and the flag drops only if show returns true. With 2,
                        // AdColony is configured and requested, and its listener dismisses the
                        // dialog. Any other value tries a ready Unity placement.
                        if (Constantes.getPUBTIPO() == 1) {
                            if (Appodeal.show(ActividadSeries.this, Appodeal.INTERSTITIAL) == true) {
                                interstitialAllowed = false;
                            }
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        } else if (Constantes.getPUBTIPO() == 2) {
                            //Adcolony
                            loadAdColonyInterstitial();
                            // A new AdColony request is made only when no ad is held yet or the
                            // held ad has expired.
                            if (adColonyInterstitial == null || adColonyInterstitial.isExpired()) {
                                AdColony.requestInterstitial(Constantes.getPUBC2(), adColonyInterstitialListener, adColonyInterstitialOptions);
                            }
                        } else {
                            //intentar unity
                            showUnityInterstitial();
                        }
                        // The adapter is attached whatever the fallback did, so the tabs appear
                        // even when every network fails to give an ad.
                        viewPager.setAdapter(pagerAdapter);
                    }

                    @Override
                    public void onAdLoaded() {
                        if(progressDialog != null) {
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                        // The adapter is attached before the ad is shown, so the tabs are already
                        // in place when the interstitial closes.
                        viewPager.setAdapter(pagerAdapter);
                        /* show Ad when loaded */
                        showInterstitial();
                        // Clearing the flag makes later populateTabs calls skip this task and
                        // attach the adapter at once.
                        interstitialAllowed = false;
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

            // Runs on the main thread after doInBackground returns, so the listener is already set
            // when the load starts.
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialAdRequest);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values[0] == 100)
                interstitialAd.show();
        }
    }
    /**
     * Drives the catalogue load. onPreExecute shows a non-cancelable loading dialog.
     * doInBackground either hands the cached arrays to populateTabs on the UI thread or sends the
     * network request. onPostExecute does nothing, because the Volley and ad callbacks finish the
     * load and dismiss the dialog.
     */
    private class SeriesLoadTask extends AsyncTask<Void, Void, Void> {

        CryptoUtils encryptor = new CryptoUtils();
        private Context context;

        public SeriesLoadTask(Context context, Activity activity) {
            this.context = context;
        }

        /**
         * Non-cancelable error dialog. Salir finishes the activity. Reintentar finishes it and
         * starts the same intent again, so the whole load repeats; the static caches are only set
         * by a successful parse, so a failed load retries over the network.
         */
        private void showErrorDialog() {
            AlertDialog.Builder dialog = new AlertDialog.Builder(ActividadSeries.this);
            dialog.setTitle("¡ERROR INESPERADO!");
            dialog.setMessage("Por favor intente nuevamente o contacte al administrador");
            dialog.setCancelable(false);
            dialog.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            });
            dialog.setPositiveButton("Reintentar",  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });

            dialog.show();
        }

        /**
         * Maps request error classes to a toast label. Both s and NoConnectionError are reported as a
         * timeout, and anything unmatched falls to a plain "Error".
         */
        private void showVolleyError(VolleyError error, Context context) {
            // In Volley, NoConnectionError is a subclass of NetworkError, so it is tested before
            // the NetworkError branch, which then only sees other network failures.
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                Toast.makeText(context, "TimeoutError: " + error.toString(), Toast.LENGTH_LONG).show();
            } else if (error instanceof AuthFailureError) {
                Toast.makeText(context, "AuthFailureError: " + error.toString(), Toast.LENGTH_LONG).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(context, "ServerError: " + error.toString(), Toast.LENGTH_LONG).show();
            } else if (error instanceof NetworkError) {
                Toast.makeText(context, "NetworkError: " + error.toString(), Toast.LENGTH_LONG).show();
            } else  {
                Toast.makeText(context, "Error: " + error.toString(), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Runs on the task's background thread. It sends a POST to getSeries(), and Volley
         * delivers the listeners on the main thread, so parseSeriesResponse and populateTabs touch
         * the views from there. A request error shows the retry dialog and then a toast labelled
         * by error type.
         */
        private void requestSeriesData() {
            // Without a token or uid, the welcome screen is started and no request is sent.
            if(TextUtils.isEmpty(Constantes.getTk())  || TextUtils.isEmpty(Constantes.getUid())) {
                Intent intent = new Intent(getApplicationContext(), ActividadBienvenida.class);
                startActivity(intent);
                // The loading dialog is dismissed here because no response will arrive to dismiss
                // it.
                progressDialog.dismiss();
                return;
            }
            StringRequest request = new StringRequest(Request.Method.POST, Constantes.getSeries(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        parseSeriesResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showErrorDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showErrorDialog();
                    showVolleyError(error, ActividadSeries.this);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("pkg-name", SecurityUtils.encryptRsa(getPackageName(), ActividadSeries.this));
                    headers.put("version", SecurityUtils.encryptRsa(Constantes.getV(), ActividadSeries.this));
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    try {
                        Date date = Calendar.getInstance().getTime();
                        Map<String, String> params = new HashMap<>();
                        String tokens = Constantes.getTk();
                        String time = String.valueOf(date);
                        String cadena64 = "application/vidapp?" + tokens + "?" + time;
                        byte[] mensaje = encryptor.encrypt(cadena64);
                        params.put("tk", CryptoUtils.encode(mensaje));
                        byte[] validat = encryptor.encrypt(Constantes.getUid());
                        params.put("uid", CryptoUtils.encode(validat));
                        return params;
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new AuthFailureError(e.toString());
                    }
                }
            };
            // A new request queue is created for every call, not a shared queue.
            Volley.newRequestQueue(ActividadSeries.this).add(request);
        }

        public void populateTabs(List<Serie> series, List<Genero> generos) {
            DatabaseHelper database = new DatabaseHelper(ActividadSeries.this);
            int position = 0;
            pagerAdapter = new TabBadgeListener(getSupportFragmentManager());

            if(database.countFavoritosSeries() > 0) {
                String tab = "Favoritos";
                pagerAdapter.addFragment(SeriesFragment.newInstance(series, pagerAdapter), tab, position++);
            }

            int total = series.size();
            String tab = "Todos (" + total + ")";
            pagerAdapter.addFragment(SeriesFragment.newInstance(series, pagerAdapter), tab, position++);

            for(Genero genero : generos) {
                tab = genero.getNombre();
                pagerAdapter.addFragment(SeriesFragment.newInstance(series, pagerAdapter), tab, genero.getId());
            }
            // With the flag on and ads enabled, the dialog stays up and the adapter waits for the
            // interstitial callbacks. For example, after an interstitial has already shown in this
            // process, the flag is false and the tabs attach right away.
            if(interstitialAllowed == true && Constantes.getPub().equals("true")) {
                new InterstitialAdTask().execute();
            } else {
                if(progressDialog != null) {
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                viewPager.setAdapter(pagerAdapter);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Pager work is posted to the UI thread, so doInBackground returns at once on both
            // branches; the cached path does not re-read favourites from the database.
            if(cachedSeries != null && cachedGeneros != null) {
                // Las pestañas y el ViewPager solo se pueden tocar en el hilo principal
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateTabs(Arrays.asList(cachedSeries), Arrays.asList(cachedGeneros));
                    }
                });
            } else {
                // Only queues the request; the parse and the tab building happen later, in the
                // Volley callback.
                requestSeriesData();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the context given to the constructor, which is the activity. Being
            // non-cancelable, the dialog blocks the screen until one of the load or ad paths
            // dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Cargando contenido...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

        public void parseSeriesResponse(String response) throws JSONException {
            try {
                loadState = 1;

                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsSerie = jsonObject.getJSONArray("series");
                JSONArray jsGenero = jsonObject.getJSONArray("generos");

                cachedSeries = gson.fromJson(jsSerie.toString(), Serie[].class);
                cachedGeneros = gson.fromJson(jsGenero.toString(), Genero[].class);

                if(loadState == 1 && (cachedSeries != null && cachedGeneros != null)) {
                    List<Genero> generos = Arrays.asList(cachedGeneros);
                    List<Serie> series = Arrays.asList(cachedSeries);

                    DatabaseHelper database = new DatabaseHelper(ActividadSeries.this);
                    // Arrays.asList wraps the cached array itself, so the favourite flags set here
                    // stay on the cached Serie objects and are reused by later cached loads.
                    for(Serie serie : series) {
                        if(database.isFavoritoSerie(serie.getId())) {
                            serie.setFav(true);
                        } else {
                            serie.setFav(false);
                        }
                    }

                    populateTabs(series, generos);
                }
            } catch(JSONException e) {
                e.printStackTrace();
                showErrorDialog();
            }
        }
    }
    /**
     * Inflates the main menu and gives the configuracion view a click handler that opens settings.
     * It then sets up the Cast button; showCastIntroduction can only show once mediaRouteMenuItem
     * exists, which happens here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.principal, menu);

        findViewById(R.id.configuracion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),ActividadConfiguracion.class);
                startActivity(intent);
            }
        });
        mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        showCastIntroduction();
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The search item is consumed with no action.
        if (id == R.id.accion_buscar) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the AdMob interstitial only if it has finished loading; otherwise nothing is shown.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    /**
     * Each section item opens ActividadInicio instead of its own screen while
     * session.isFirstTimeWelcome() is true. Every section except the movies item also finishes
     * this activity. The three link items, contact, privacy and questions open on top without that
     * check. The drawer is closed for every item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case R.id.nav_peliculas:
                Intent peliculas = new Intent(getApplicationContext(), ActividadPeliculas.class);
                startActivity(session.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : peliculas);
                break;
            case R.id.nav_canales:
                Intent intent = new Intent(getApplicationContext(), ActividadCanales.class);
                startActivity(session.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : intent);
                finish();
                break;
            case R.id.nav_adultos:
                Intent adultos = new Intent(getApplicationContext(), ActividadCanalesAdulto.class);
                startActivity(session.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : adultos);
                finish();
                break;
            case R.id.nav_animes:
                Intent animes = new Intent(getApplicationContext(), ActividadAnimes.class);
                startActivity(session.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : animes);
                finish();
                break;
            case R.id.nav_listas_m3u:
                Intent listas = new Intent(getApplicationContext(), ActividadListaM3u.class);
                startActivity(session.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : listas);
                finish();
                break;
            case R.id.nav_conf:
                Intent configuracion = new Intent(getApplicationContext(), ActividadConfiguracion.class);
                startActivity(session.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : configuracion);
                finish();
                break;
            case R.id.nav_fb:
                Intent fbIntent = new Intent(Intent.ACTION_VIEW);
                fbIntent.setData(Uri.parse("https://www.vidapp.example/fb/"));
                startActivity(fbIntent);
                break;
            case R.id.nav_ig:
                Intent igIntent = new Intent(Intent.ACTION_VIEW);
                igIntent.setData(Uri.parse("https://www.vidapp.example/ig/"));
                startActivity(igIntent);
                break;
            case R.id.nav_tg:
                Intent tgIntent = new Intent(Intent.ACTION_VIEW);
                tgIntent.setData(Uri.parse("https://www.vidapp.example/tg/"));
                startActivity(tgIntent);
                break;
            case R.id.nav_contacto:
                startActivity(new Intent(this, ActividadContacto.class));
                break;
            case R.id.nav_privacidad:
                startActivity(new Intent(this, ActividadPrivacidad.class));
                break;
            case R.id.nav_preguntas:
                startActivity(new Intent(this, ActividadPreguntas.class));
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return true;
    }

    /**
     * The blocked-app check runs first and returns before setContentView, so the dialog appears
     * over an empty window and nothing else is set up. viewPager must be looked up before
     * SeriesLoadTask starts, because cached loads and ad callbacks set its adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(SecurityUtils.checkBlockedApps(true, this)) {
            showBlockedAppDialog();
            return;
        }

        session = new AccessControl(this);
        MobileAds.initialize(this,Constantes.getPUBID());

        // Unity Ads is set up only when getPUBTIPO is 3; its listener may show an interstitial as
        // soon as a placement becomes ready.
        if (Constantes.getPUBTIPO() == 3){
            //unity
            UnityAds.addListener(new UnityAdsListener());
            UnityAds.initialize(this,Constantes.getPUBUI(),false);
        }

        setContentView(R.layout.actividad_series);

        FloatingActionButton fab_eventos = findViewById(R.id.fab_eventos);
        fab_eventos.hide();

        // Built before initCastContext so the listener object exists by the time onResume
        // registers it.
        castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                // Any state other than no devices re-shows the intro overlay.
                if (newState != CastState.NO_DEVICES_AVAILABLE) {
                    showCastIntroduction();
                }
            }
        };
        castContext = initCastContext(this);

        if (Constantes.getPub().equals("true")){
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(Constantes.getPUB02());
            AdRequest adRequest = new AdRequest.Builder().build();
            if (adView.getAdSize() != null || adView.getAdUnitId() != null ){
                adView.loadAd(adRequest);
            }
            LinearLayout layout =  findViewById(R.id.adView);
            layout.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // With type 2, the AdColony banner loads only once interstitialAllowed is
                    // false. For example, on the first load of the process this path loads no
                    // banner, and the AdColony interstitial listener loads one instead when a fill
                    // arrives after the flag has dropped.
                    if(Constantes.getPUBTIPO() == 1){
                        //Prueba AppodealBanner
                        showAppodealBanner();
                    } else if (Constantes.getPUBTIPO() == 2){
                        if(interstitialAllowed == false) {
                            loadAdColonyBanner();
                        }
                    } else {
                        //intentar unity
                        showUnityBanner();
                    }

                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }
                public void onAdClosed() {
                }
                public void onAdClicked(){
                }
            });
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "Hola, te comparto esta aplicación que esta genial, puede ver: Televisión, Películas y Series totalmente gratis, encuéntrala en: https://vidapp.example/");
                startActivity(Intent.createChooser(intent, "Compartir"));
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        new SeriesLoadTask(this, this).execute();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        if(castContext != null) {
            new CastPlayer(castContext);
        }
    }

    /**
     * Runs the blocked-app check again each time the activity comes back from being stopped.
     */
    @Override
    protected void onRestart() {

        super.onRestart();


        if(SecurityUtils.checkBlockedApps(true, getApplicationContext())) {
            showBlockedAppDialog();
        }
    }

    /**
     * Registers the cast state and session listeners, which onPause removes. If no session is
     * known yet, it takes the session manager's current one before the cast item's visibility is
     * set. The blocked-app check also runs on every resume.
     */
    @Override
    protected void onResume() {
        if(castContext != null) {
            castContext.addCastStateListener(castStateListener);
            castContext.getSessionManager()
                    .addSessionManagerListener(castSessionCallback, CastSession.class);

            if (castSession == null) {
                castSession = CastContext.getSharedInstance(this)
                        .getSessionManager().getCurrentCastSession();
            }
            if (castMenuItem != null) {
                castMenuItem.setVisible(castSession != null && castSession.isConnected());
            }
        }

        super.onResume();

        if(SecurityUtils.checkBlockedApps(true, this)) {
            showBlockedAppDialog();
        }
    }

    /**
     * Removes the same listener objects that onResume added, so Cast events stop while the
     * activity is in the background.
     */
    @Override
    protected void onPause() {
        if(castContext != null) {
            castContext.removeCastStateListener(castStateListener);
            castContext.getSessionManager()
                    .removeSessionManagerListener(castSessionCallback, CastSession.class);
        }
        super.onPause();

        if(SecurityUtils.checkBlockedApps(true, this)) {
            showBlockedAppDialog();
        }
    }
    /**
     * Sets the static castContext and also returns it. Any exception from the shared instance
     * lookup becomes null, so callers check for null and do not catch.
     */
    public CastContext initCastContext(Context context) {
        //Verifica si esta disponible Google Play Services
        if(checkGooglePlayServices()) {
            //Inicializa la variable de Cast
            try {
                castContext = CastContext.getSharedInstance(context);
            } catch(Exception e) {
                castContext = null;
            }
        } else {
            //No esta disponible
            castContext = null;
        }
        return castContext;
    }
    /**
     * Removes any overlay still showing, then builds a new one only when the Cast menu item exists
     * and is visible. The build is posted to the main thread's queue, so it runs after the current
     * call, such as menu creation, returns.
     */
    private void showCastIntroduction() {
        //Elimina la ventana anterior
        if(castIntroOverlay != null) {
            castIntroOverlay.remove();
        }
        if(mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    //Inicia una nueva ventana
                    IntroductoryOverlay.Builder iniciaOverlay =
                            new IntroductoryOverlay.Builder(
                                    ActividadSeries.this, mediaRouteMenuItem);
                    //Define el texto
                    iniciaOverlay.setTitleText("Toca para transmitir contenido multimedia a tu Chromecast");
                    //Define el color de fondo
                    iniciaOverlay.setOverlayColor(R.color.colorPrimary);
                    // Asks the Cast framework to show this introduction only once, even though the
                    // method runs on every cast state change.
                    iniciaOverlay.setSingleTime();
                    iniciaOverlay.setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                        @Override
                        public void onOverlayDismissed() {
                            castIntroOverlay = null;
                        }
                    });

                    castIntroOverlay = iniciaOverlay.build();
                    castIntroOverlay.show();
                }
            });
        }
    }

    /**
     * Si moves the task to the back, kills the process and calls System.exit(1). That also resets
     * the static caches and interstitialAllowed, so the next launch loads over the network again.
     * No closes only the dialog.
     */
    public void confirmExit() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("\u00bfDeseas salir de Kick-Off?");
        dialog.setCancelable(false);
        dialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }
    /**
     * Keeps the static castSession in step with the session manager and rebuilds the options menu
     * on each start, resume or end. The other callbacks do nothing.
     */
    private class CastSessionListener implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            castSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStarting(CastSession session) { }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {}

        @Override
        public void onSessionEnded(CastSession session, int error) {
            // Clears the shared session only when the ended session is the one stored, so a stale
            // end event does not remove a newer session.
            if(session == castSession) {
                castSession = null;
            }
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            castSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResuming(CastSession session, String s) { }

        @Override
        public void onSessionResumeFailed(CastSession session, int i) { }

        @Override
        public void onSessionSuspended(CastSession session, int i) { }

        @Override
        public void onSessionEnding(CastSession session) {}
    }
    /**
     * Posts to the UI thread because it is called from several lifecycle methods. The dialog names
     * the blocking app from getAPPBLOCK and cannot be cancelled. DESINSTALAR starts removal of the
     * getPCKBLOCK package through SecurityUtils and finishes the activity. SALIR kills the
     * process.
     */
    private void showBlockedAppDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String texto = "Nuestra aplicación se mantiene gracias a la publicidad y " + Constantes.getAPPBLOCK() + " la esta bloqueando, "
                        + "por favor desinstala " + Constantes.getAPPBLOCK()
                        + " y vuelve a iniciar la app, Gracias!";

                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSeries.this);
                builder.setMessage(texto);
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
     * Only logs banner events; the banner stays in topBanner whatever the outcome.
     */
    private class BannerListener implements BannerView.IListener {

        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
            Log.d("UnityAdsss","onBannerLoaded");
        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {
            Log.d("UnityAdsss","onBannerClick");
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
            Log.d("UnityAdsss","onBannerFailedToLoad");
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerAdView) {
            Log.d("UnityAdsss","onBannerLeftApplication");
        }
    }

    /**
     * Responds to Unity Ads events for the whole SDK. A ready placement shows the interstitial
     * whenever the flag and the ads setting allow, whether or not InterstitialAdTask is running.
     * Start, finish and error each dismiss the loading dialog.
     */
    private class UnityAdsListener implements IUnityAdsListener{

        @Override
        public void onUnityAdsReady(String placementId) {
            Log.d("UnityAdsss","onUnityAdsReady");
            if(interstitialAllowed == true && Constantes.getPub().equals("true")) {
                showUnityInterstitial();

            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            Log.d("UnityAdsss","onUnityAdsStart");
            if(progressDialog != null) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            Log.d("UnityAdsss","onUnityAdsFinish");
            if(progressDialog != null) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            Log.d("UnityAdsss","onUnityAdsError");
            if(progressDialog != null) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }
    }
    /**
     * Shows the "video" placement only when Unity reports it ready, and clears the flag in that
     * case. The loading dialog is dismissed either way, so a Unity fallback never leaves the load
     * waiting.
     */
    public void showUnityInterstitial(){
        if (UnityAds.isReady("video")){
            Log.d("UnityAdsss","ejecutando...");
            UnityAds.show(this, "video");
            interstitialAllowed = false;
        }
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
