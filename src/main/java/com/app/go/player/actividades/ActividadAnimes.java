/*
 * Shows an anime catalogue as swipeable tabs: a favourites tab and one tab per genre, fed by a
 * POST request or by static caches of the last parsed response. DataLoadTask shows a blocking
 * progress dialog, gets the anime and genre arrays, marks favourites from the local database and
 * builds the pager adapter. While the static interstitialShown flag is true and ads are enabled,
 * the adapter is attached only after InterstitialLoadTask has tried an AdMob interstitial and, if
 * that fails, the provider that Constantes.getPUBTIPO() selects (1 Appodeal, 2 AdColony, otherwise
 * Unity). Banners follow the same fallback order. Cast listeners are registered in onResume and
 * removed in onPause, and the blocked-app check runs in onCreate, onPause and onResume.
 */
package com.app.go.player.actividades;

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
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.go.player.R;
import com.app.go.player.modelos.Anime;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.modelos.Genero;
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
import com.google.gson.Gson;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import app.ui.tabs.pager.adapters.TabBadgeListener;
import app.anime.list.AnimeListFragment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActividadAnimes
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static caches of the last successfully parsed server response. They outlive this activity
     * instance, so when both are non-null DataLoadTask builds the tabs from them and skips the
     * network request. Because Arrays.asList wraps these arrays, the favourite flags set during
     * parsing are written into the cached objects themselves.
     */
    private static Genero[] generosCache;
    private static Anime[] animesCache;
    /**
     * Process-wide flag that starts true and is cleared once some provider's interstitial is
     * shown: AdMob onAdLoaded, Appodeal show returning true, an AdColony fill that is shown, or a
     * Unity show. While it is true and Constantes.getPub() is "true", buildTabs runs
     * InterstitialLoadTask. The AdColony banner fallback for a failed AdMob banner waits until it
     * is false.
     */
    private static boolean interstitialShown=true;
    BannerView unityBannerView;
    private AccessControl loginHelper;
    private ViewPager viewPager;
    /**
     * Built by buildTabs but attached to viewPager only after the interstitial step finishes or is
     * skipped, so no tabs appear before that.
     */
    TabBadgeListener pagerAdapter;
    InterstitialAd interstitialAd;
    /**
     * Loading dialog created in DataLoadTask.onPreExecute. buildTabs and several ad callbacks each
     * dismiss it behind a null and isShowing check, so whichever path finishes first closes it and
     * later calls do nothing.
     */
    private ProgressDialog progressDialog;
    private AdView adView;
    BannerListener bannerListener = new BannerListener();
    RelativeLayout topBannerContainer;
    FloatingActionButton fabEvents;
    int selectedTab;
    private MenuItem castMenuItem;
    /**
     * Static Cast context set by initCastContext. It is null when Play services are unavailable or
     * getSharedInstance throws, which is why onPause and onResume test it before use.
     */
    public static CastContext castContext;
    private CastStateListener castStateListener;
    private MenuItem mediaRouteMenuItem;
    private IntroductoryOverlay castIntroOverlay;
    /**
     * Registered with the Cast session manager in onResume and unregistered in onPause, so it
     * receives session events only while this activity is resumed.
     */
    private final SessionManagerListener<CastSession> castSessionListener = new CastSessionListener();
    private AdColonyInterstitialListener adColonyInterstitialListener;
    private AdColonyAdViewListener adColonyAdViewListener;
    private AdColonyAdView adColonyAdView;
    private RelativeLayout adContainer;
    private AdColonyInterstitial adColonyAd;
    private Gson gson = new Gson();
    /**
     * Set to 1 when parsing starts and back to 0 when parsing throws a JSONException.
     */
    private int animesLoadState = 0;

    /**
     * Fallback AdColony banner. It configures the SDK with the banner zone PUBC1 and builds a
     * listener whose fill callback adds the returned view to ad_container and keeps it. The
     * request is sent only after the listener exists. It is reached from a failed AdMob banner
     * (type 2, flag cleared) or from an AdColony interstitial fill that was not shown.
     */
    private void loadAdColonyBanner() {
        Log.d("mibanner","adco");
        adContainer = findViewById(R.id.ad_container);

        adContainer.setVisibility(View.VISIBLE);
        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        AdColony.configure(this, appOptions, Constantes.getPUBCI(), Constantes.getPUBC1());
        adColonyAdViewListener = new AdColonyAdViewListener() {
            @Override
            public void onOpened(AdColonyAdView ad) {
                super.onOpened(ad);
            }

            @Override
            public void onClosed(AdColonyAdView ad) {
                super.onClosed(ad);
            }

            @Override
            public void onRequestFilled(AdColonyAdView ad) {
                // Only filled requests add a view. If no ad fills, the container stays visible but
                // holds no AdColony view.
                adContainer.addView(ad);
                adColonyAdView=ad;
            }

            @Override
            public void onClicked(AdColonyAdView ad) {
                super.onClicked(ad);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
            }

            @Override
            public void onLeftApplication(AdColonyAdView ad) {
                super.onLeftApplication(ad);
            }
        };
        // Removes the banner kept from an earlier fill before a new request, so a second fill does
        // not stack two banners in the container.
        if (adContainer.getChildCount() > 0) {
            adContainer.removeView(adColonyAdView);
        }
        requestAdColonyBanner();
    }

    /**
     * Appodeal banner fallback: it binds the SDK to the appodealBannerView layout id, then shows
     * the banner-view ad type there.
     */
    private void loadAppodealBanner() {
        Log.d("mibanner","appo");
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(this, Appodeal.BANNER_VIEW);
        Appodeal.isLoaded(Appodeal.BANNER);
    }

    /**
     * Unity banner fallback with a 320x50 size on the placement "Banner". It is loaded, then added
     * to the topBanner container, which is made visible. Its listener only logs.
     */
    private void loadUnityBanner() {

        unityBannerView = new BannerView(this, "Banner", new UnityBannerSize(320, 50));
        // Set the ad listener.
        unityBannerView.setListener(bannerListener);
        // Load some ad content into the banner.
        unityBannerView.load();
        topBannerContainer = (RelativeLayout) findViewById(R.id.topBanner);
        topBannerContainer.addView(unityBannerView);
        topBannerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the availability check reports SUCCESS. Any other code is logged, the
     * platform's resolution dialog is shown with request code 1, and false is returned so
     * initCastContext leaves castContext null.
     */
    private boolean checkGooglePlayServices() {
        int checkGooglePlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (checkGooglePlayServices != ConnectionResult.SUCCESS) {
            /*
            * google play services is missing or update is required
            *  return code could be
            * SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED,
            * SERVICE_DISABLED, SERVICE_INVALID.
            */
            Log.e("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(checkGooglePlayServices));
            GooglePlayServicesUtil.getErrorDialog(checkGooglePlayServices,
                    this, 1).show();
            return false;
        } else {
            Log.i("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(checkGooglePlayServices));
            // google play services is updated and up to date
            return true;
        }
    }

    /**
     * Prepares, but does not request, an AdColony interstitial. It configures the SDK with the
     * user id, keep-screen-on and the interstitial zone PUBC2, builds the request options and
     * creates the listener. The caller in onAdFailedToLoad sends the request afterwards, so this
     * must run first for adColonyInterstitialOptions and the listener to be non-null.
     */
    private void loadAdColonyInterstitial() {
        Log.d("AdColonyDemo","interAdColony");

        AdColony.configure(this,
                new AdColonyAppOptions()
                 .setUserID(Constantes.getUid())
                 .setKeepScreenOn(true),
                Constantes.getPUBCI(), Constantes.getPUBC2());




        // The user metadata is made of fixed constant values, not data read from the user, and it
        // is attached to every interstitial request through the options below.
        AdColonyUserMetadata metadataStore = new AdColonyUserMetadata().setUserAge(26).setUserEducation(AdColonyUserMetadata.USER_EDUCATION_BACHELORS_DEGREE).setUserGender(AdColonyUserMetadata.USER_MALE);

        adColonyInterstitialOptions = new AdColonyAdOptions()
                .setUserMetadata(metadataStore);

        adColonyInterstitialListener = new AdColonyInterstitialListener() {

            @Override
            public void onRequestFilled(AdColonyInterstitial ad)
            {

                Log.d("AdColonyDemo",interstitialShown+"");
                adColonyAd = ad;

                // A fill is shown only while the flag is still true and ads are enabled, and
                // showing clears the flag. Any later fill, for example the re-request made in
                // onExpiring, takes the else branch and loads the AdColony banner instead.
                if(interstitialShown && Constantes.getPub().equals("true")){
                    adColonyAd.show();
                    interstitialShown=false;
                }else{
                    loadAdColonyBanner();
                }

                if(progressDialog!=null){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }

                Log.d("AdColonyDemo","onRequestFilled");

            }
            @Override
            public void onRequestNotFilled(AdColonyZone zone)
            {

                // When no ad fills, only the dialog is closed. The adapter has already been
                // attached by onAdFailedToLoad, so the tabs are not blocked.
                if(progressDialog!=null){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }

                Log.d("AdColonyDemo","onRequestNotFilled");

            }
            @Override
            public void onOpened(AdColonyInterstitial ad)
            {

                if(progressDialog!=null){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }

                Log.d("AdColonyDemo","onOpened");
            }
            @Override
            public void onExpiring(AdColonyInterstitial ad)
            {

                if(progressDialog!=null){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                // An expiring ad triggers a fresh request with the same options. Since the flag is
                // normally false by then, the new fill leads to a banner rather than another
                // interstitial.
                AdColony.requestInterstitial( Constantes.getPUBC2(), this, adColonyInterstitialOptions);
                Log.d("AdColonyDemo","onExpiring");
            }
        };

    }

    /**
     * Both option objects are kept in fields. The interstitial options are set in
     * loadAdColonyInterstitial and reused by the request in onAdFailedToLoad and by onExpiring.
     */
    private AdColonyAdOptions adColonyInterstitialOptions;
    private AdColonyAdOptions adColonyBannerOptions;
    /**
     * Uses adColonyAdViewListener, so it must run after loadAdColonyBanner has assigned that
     * listener. Each call sends a new banner request on zone PUBC1.
     */
    private void requestAdColonyBanner() {
        adColonyBannerOptions = new AdColonyAdOptions();
        AdColony.requestAdView(Constantes.getPUBC1(), adColonyAdViewListener, AdColonyAdSize.BANNER, adColonyBannerOptions);
    }

    /**
     * Called from onCreateOptionsMenu and whenever the Cast state is not 1. It first removes any
     * overlay already on screen, then, if the media route item exists and is visible, posts a
     * Runnable to the current thread's looper that builds and shows a new overlay anchored to that
     * item.
     */
    private void setupCastButton() {
        // Remove the intro overlay if it exists
        if (castIntroOverlay != null) {
            castIntroOverlay.remove();
        }
        if (mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible()) {
            // Add new cast intro overlay with the specific feature
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    IntroductoryOverlay.Builder builder =
                            new IntroductoryOverlay.Builder(ActividadAnimes.this, mediaRouteMenuItem);
                    builder.setTitleText("Toca para transmitir contenido multimedia a tu Chromecast");
                    builder.setOverlayColor(R.color.colorPrimary);
                    builder.setSingleTime();
                    builder.setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                        @Override
                        public void onOverlayDismissed() {
                            // Clearing the reference on dismissal keeps the next setupCastButton
                            // from calling remove on an overlay the user has already closed.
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
     * Non-cancelable dialog shown when SecurityUtils reports a blocked app. It is posted through
     * runOnUiThread so it can be called from any thread. One button asks SecurityUtils to
     * uninstall the package named by Constantes.getPCKBLOCK() and finishes this activity. The
     * other backgrounds the task and ends the process.
     */
    private void showVpnBlockDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadAnimes.this);
                builder.setMessage("No puede utilizar la aplicacion si tienes una VPN, SNIFFER o Bloqueador de publicidad activa.");
                builder.setCancelable(false);
                builder.setPositiveButton("DESINSTALAR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                            SecurityUtils.uninstallPackage(getApplicationContext(),Constantes.getPCKBLOCK());
                            finish();
                    }
                });
                builder.setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                            // Ending the process here closes every activity of the app, not only
                            // this one.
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
     * Shown from onBackPressed instead of the default finish. Confirming ends the whole process
     * the same way as the blocked-app dialog, and declining only dismisses the dialog.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("¿Deseas salir de Kick-Off?");
        builder.setCancelable(false);
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Called from the AdMob onAdLoaded callback. It shows the ad on the UI thread, and only when
     * the interstitial reports that it is loaded.
     */
    public void showAdmobInterstitial(){

        runOnUiThread(new Runnable() {
            public void run() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * Loads the AdMob interstitial in two stages: doInBackground creates the ad object and its
     * listener, and onPostExecute, which runs on the UI thread afterwards, starts the load.
     * Whether the load succeeds or fails, its callback attaches pagerAdapter to viewPager, so the
     * tabs appear after this task in both cases.
     */
    private class InterstitialLoadTask extends AsyncTask<Void, Integer, String>{

        @Override
        protected String doInBackground(Void... arg0) {

            try {

                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(Constantes.getPUB04());
                Thread.sleep(50);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                        if(progressDialog!=null){
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }

                        // The adapter is attached before the ad is shown, so the tabs are already
                        // in place when the interstitial closes.
                        viewPager.setAdapter(pagerAdapter);

                        showAdmobInterstitial();
                        interstitialShown=false;
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        // Failure fallback by provider type: 1 shows an Appodeal interstitial and
                        // clears the flag only when show returns true, 2 prepares and requests an
                        // AdColony interstitial, and any other value tries Unity.
                        if(Constantes.getPUBTIPO()==1){

                            if(Appodeal.show(ActividadAnimes.this, Appodeal.INTERSTITIAL)){
                                interstitialShown=false;
                            }

                            if(progressDialog!=null){
                                if(progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                            }
                        }else if(Constantes.getPUBTIPO()==2){

                            loadAdColonyInterstitial();
                            // A new AdColony request is sent only when nothing is cached or the
                            // cached ad has expired. adColonyAd is set by the listener's fill
                            // callback.
                            if (adColonyAd == null || adColonyAd.isExpired()) {
                                AdColony.requestInterstitial( Constantes.getPUBC2(), adColonyInterstitialListener, adColonyInterstitialOptions);
                            }

                        }else{
                            showUnityInterstitial();
                        }

                        // Attached on every failure path, including when no fallback ad is
                        // available, so the catalogue never depends on an ad succeeding.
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

            // The load starts only after doInBackground has assigned interstitialAd and its
            // listener, because onPostExecute runs after doInBackground returns.
            AdRequest adIRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adIRequest);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if(values[0] == 100 ){
                interstitialAd.show();
            }
        }
    }

    /**
     * Loads the catalogue. onPreExecute shows the blocking dialog, and doInBackground either
     * builds the tabs from the static caches or sends the POST request. On a response,
     * parseResponse fills the caches, marks favourites and builds the tabs. Errors lead to the
     * retry dialog.
     */
    private class DataLoadTask extends AsyncTask<Void, Void, Void> {

        CryptoUtils cipher = new CryptoUtils();
        private Context context;

        public DataLoadTask(Context c, Activity activity) {
            this.context = c;
        }

        /**
         * Non-cancelable error dialog. One button finishes the activity. The other finishes it and
         * restarts it with the same intent, which sends the request again because the caches are
         * still null after a failed load.
         */
        private void showErrorDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActividadAnimes.this);
            builder.setTitle("¡ERROR INESPERADO!");
            builder.setMessage("Por favor intente nuevamente o contacte al administrador");
            builder.setCancelable(false);
            builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.show();
        }

        /**
         * The first matching error class picks the toast label, checked in the order shown. Any
         * error that matches none of them gets the generic "Error:" label.
         */
        private void showVolleyError(VolleyError error, ActividadAnimes activity) {
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                Toast.makeText(activity, "TimeoutError: " + error.toString(), Toast.LENGTH_LONG).show();
            } else if (error instanceof AuthFailureError) {
                Toast.makeText(activity, "AuthFailureError: " + error.toString(), Toast.LENGTH_LONG).show();
            } else if(error instanceof ServerError) {
                Toast.makeText(activity, "ServerError: " + error.toString(), Toast.LENGTH_LONG).show();
            } else if(error instanceof NetworkError) {
                Toast.makeText(activity, "NetworkError: " + error.toString(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "Error: " + error.toString(), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Opens the welcome screen and stops when the token or the user id is empty. Else it builds
         * a POST to Constantes.getAnimes() whose success listener passes the body to parseResponse.
         * A new request queue is created for each call.
         */
        private void requestAnimes() {
            // Cargando fragment desde servidor.
            if (TextUtils.isEmpty(Constantes.getTk()) || TextUtils.isEmpty(Constantes.getUid())) {
                Intent intent = new Intent(getApplicationContext(), ActividadBienvenida.class);
                startActivity(intent);
                progressDialog.dismiss();
                return;
            }

            Response.ErrorListener target = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures show both the retry dialog and a toast naming the error
                    // kind.
                    showErrorDialog();
                    showVolleyError(error, ActividadAnimes.this);
                }
            };

            // 1 = POST
            StringRequest request = new StringRequest(Request.Method.POST, Constantes.getAnimes(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        parseResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showErrorDialog();
                    }
                }
            }, target) {
                @Override
                public Map<String, String > getHeaders() throws AuthFailureError {

                    // Builds a two-entry map: the app's package name and the version constant, each
                    // encrypted with SecurityUtils.encryptRsa before it is stored.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("pkg-name", SecurityUtils.encryptRsa(getPackageName(), ActividadAnimes.this));
                    headers.put("version", SecurityUtils.encryptRsa(Constantes.getV(), ActividadAnimes.this));

                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    try {
                        Date currentTime = Calendar.getInstance().getTime();

                        // Builds the form values. "tk" carries "application/appsite?" + token +
                        // "?" + the current time in Date.toString form. For example, token "abc"
                        // gives "application/appsite?abc?" followed by that time text. It and the
                        // user id are each encrypted by CryptoUtils and then encoded. Any
                        // exception fails the request before it is sent.
                        Map<String, String> params = new HashMap<String, String>();
                        String tk = Constantes.getTk();
                        String now = String.valueOf(currentTime);
                        String d = "application/appsite?" + tk + "?" + now;

                        params.put("tk", CryptoUtils.encode(cipher.encrypt(d)));
                        params.put("uid", CryptoUtils.encode(cipher.encrypt(Constantes.getUid())));

                        return params;
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new AuthFailureError(e.toString());
                    }
                }
            };

            Volley.newRequestQueue(ActividadAnimes.this).add(request);
        }

        /**
         * Builds the pager adapter. A "Favoritos" tab with id 0 is added only when the local
         * database counts at least one favourite anime, then one tab per genre in server order
         * with that genre's id. Each fragment gets the full anime list. For example, 2 favourites
         * and genres (3, 7) give tabs 0, 3, 7, while 0 favourites give only 3 and 7.
         */
        public void buildTabs(List<Anime> animes, List<Genero> generos) {
            // Configurar pestañas.

            DatabaseHelper dbHelper = new DatabaseHelper(ActividadAnimes.this);

            pagerAdapter = new TabBadgeListener(getSupportFragmentManager());

            // Configurar pestañas.

            int cantidadFav = dbHelper.countFavoritosAnimes();
            if (cantidadFav > 0) {
                pagerAdapter.addFragment(AnimeListFragment.newInstance(animes, pagerAdapter), "Favoritos", 0);
            }

            for (Genero gen : generos) {

                pagerAdapter.addFragment(AnimeListFragment.newInstance(animes, pagerAdapter), gen.getNombre(), gen.getId());
            }

            // With the interstitial still pending and ads enabled, attaching the adapter is handed
            // to InterstitialLoadTask's callbacks. Otherwise the dialog is closed and the tabs are
            // shown at once.
            if(interstitialShown && Constantes.getPub().equals("true")){
                new InterstitialLoadTask().execute();
            }else{
                if(progressDialog!=null){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }

                viewPager.setAdapter(pagerAdapter);
            }


        }

        @Override
        protected Void doInBackground(Void... params) {

            // A cache hit reuses the favourite flags set during the last parse. They are not read
            // from the database again here.
            if (animesCache != null && generosCache != null) {
                // Las pestañas y el ViewPager solo se pueden tocar en el hilo principal
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buildTabs(Arrays.asList(animesCache), Arrays.asList(generosCache));
                    }
                });
            } else {
                requestAnimes();
            }

            return null;
        }

        /**
         * Expects a top-level JSON object with "animes" and "generos" arrays, which Gson maps to
         * model arrays stored in the static caches. A missing key or malformed body throws a
         * JSONException, which resets the load state and opens the retry dialog without building
         * tabs.
         */
        public void parseResponse(String response) throws JSONException {

            try {
                animesLoadState = 1;

                JSONObject obj = new JSONObject(response);
                JSONArray animesObj = obj.getJSONArray("animes");
                JSONArray generosObj = obj.getJSONArray("generos");

                animesCache = gson.fromJson(animesObj.toString(), Anime[].class);
                generosCache = gson.fromJson(generosObj.toString(), Genero[].class);

                if (animesLoadState == 1 && animesCache != null && generosCache != null) {
                    List<Genero> generos = Arrays.asList(generosCache);
                    List<Anime> animes = Arrays.asList(animesCache);

                    DatabaseHelper dbHelper = new DatabaseHelper(ActividadAnimes.this);

                    // Each anime's flag is set from the local favourites table in both branches,
                    // so the database, not the server JSON, decides the final value.
                    for (Anime anime : animes) {
                        if (dbHelper.isFavoritoAnime(anime.getId())) {
                            anime.setFav(true);
                        } else {
                            anime.setFav(false);
                        }
                    }

                    buildTabs(animes, generos);
                }
            } catch (JSONException e) {
                animesLoadState = 0;
                e.printStackTrace();
                showErrorDialog();
            }

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Uses the context given to the constructor. Because the dialog cannot be cancelled,
            // the user waits until buildTabs or an ad callback dismisses it.
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage("Cargando contenido...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    /**
     * Drawer navigation. Channels, series, movies, configuration, adult channels and M3U lists go
     * to ActividadInicio instead when loginHelper.isFirstTimeWelcome() is true. All of these
     * except configuration also finish this activity. Questions, contact and privacy open on top
     * of it, and the three social items open an external ACTION_VIEW intent.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intt = null;
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        if (id == R.id.nav_preguntas) {
            startActivity(new Intent(this, ActividadPreguntas.class));

        } else if (id == R.id.nav_canales) {

            intt = new Intent(getApplicationContext(), ActividadCanales.class);
            Intent activityIntent = loginHelper.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : intt;
            startActivity(activityIntent);
            finish();
        } else if (id == R.id.nav_series) {

            intt = new Intent(getApplicationContext(), ActividadSeries.class);
            Intent activityIntent = loginHelper.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : intt;
            startActivity(activityIntent);
            finish();
        } else if (id == R.id.nav_peliculas) {

            intt = new Intent(getApplicationContext(), ActividadPeliculas.class);
            Intent activityIntent = loginHelper.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : intt;
            startActivity(activityIntent);
            finish();
        } else if (id == R.id.nav_conf) {

            // Unlike the other section switches, configuration leaves this activity on the back
            // stack, so returning from it comes back to the catalogue.
            intt = new Intent(getApplicationContext(), ActividadConfiguracion.class);
            Intent activityIntent = loginHelper.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : intt;
            startActivity(activityIntent);
        } else if (id == R.id.nav_adultos) {

            intt = new Intent(getApplicationContext(), ActividadCanalesAdulto.class);
            Intent activityIntent = loginHelper.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : intt;
            startActivity(activityIntent);
            finish();
        }  else if (id == R.id.nav_contacto) {

            startActivity(new Intent(this, ActividadContacto.class));
        } else if (id == R.id.nav_tg) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.app-site.example/tg/"));
            startActivity(intent);
        } else if (id == R.id.nav_ig) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.app-site.example/ig/"));
            startActivity(intent);
        } else if (id == R.id.nav_fb) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.app-site.example/fb/"));
            startActivity(intent);
        } else if (id == R.id.nav_listas_m3u) {
            intt = new Intent(getApplicationContext(), ActividadListaM3u.class);
            Intent activityIntent = loginHelper.isFirstTimeWelcome() ? new Intent(getApplicationContext(), ActividadInicio.class) : intt;
            startActivity(activityIntent);

            finish();

        } else if (id == R.id.nav_privacidad) {
            startActivity(new Intent(this, ActividadPrivacidad.class));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        // Returning true reports the item as handled, so the navigation view shows it as selected.
        return true;
    }

    /**
     * Returns the shared Cast context and also stores it in the static field. The result is null
     * when Play services are unavailable, in which case the resolution dialog has already been
     * shown, or when getSharedInstance throws.
     */
    public CastContext initCastContext(Context context) {
        // Controlar la compatiblidad de Google Cast.

        if (checkGooglePlayServices()) {

            try {
                castContext = CastContext.getSharedInstance(context);
            } catch (Exception e) {
                castContext = null;
            }
        } else {
            castContext = null;
        }

        return castContext;
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly. It always asks for confirmation through
        // showExitDialog.
        showExitDialog();
    }

    /**
     * Setup order matters. The ad SDKs are initialised first, with Unity only for provider type 3.
     * The blocked-app check then runs before the layout is set, and the catalogue load starts
     * before the pager, drawer, tabs and Cast are wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        loginHelper = new AccessControl(this);

        MobileAds.initialize(this, Constantes.getPUBID());

        if(Constantes.getPUBTIPO() == 3){

            UnityAds.addListener(new UnityAdsListener());
            UnityAds.initialize(this, Constantes.getPUBUI(), false);
        }

        // On a blocked app the method returns before setContentView, so no layout exists, no data
        // is loaded and the dialog is the only UI.
        if (SecurityUtils.checkBlockedApps(true,ActividadAnimes.this)) {
            showVpnBlockDialog();
            return;
        }

        setContentView(R.layout.actividad_animes);

        fabEvents = (FloatingActionButton) findViewById(R.id.fab_eventos);

        fabEvents.hide();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // execute runs onPreExecute at once on this thread, so the loading dialog is up before the
        // rest of the views are wired.
        new DataLoadTask(this, this).execute();



        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        // Share button: sends a fixed plain-text message through the system chooser.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "\ud83d\udc4b\ud83d\udc4b Hola, te comparto esta aplicaci\u00f3n que esta genial, puede ver: Televisi\u00f3n, Pel\u00edculas y Series totalmente gratis, \ud83c\udfa5\ud83d\udcfa *GO Player* \ud83d\ude0ddisfruta y comparte \ud83e\udd33\ud83e\udd1d\ud83c\udffb Disponible solo para \ud83d\udcf1 Android \u27a1\u27a1 Click aqu\u00ed \ud83d\udc47\ud83c\udffb\ud83d\udc47\ud83c\udffb\ud83d\udc47\ud83c\udffb https://app-site.example/apk/");
                startActivity(Intent.createChooser(intent, "Compartir"));
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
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

        fabEvents.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ActividadListaEvento.class);
                startActivity(intent);
            }
        });

        // Controlar la compatiblidad de Google Cast.
        castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                if (newState != CastState.NO_DEVICES_AVAILABLE) {
                    // setupCastButton removes any overlay already shown before building a new one,
                    // so repeated state changes do not stack overlays.
                    setupCastButton();
                }
            }
        };

        // Iniciar Google Cast.
        castContext = initCastContext(this);

        // The AdMob smart banner on unit PUB02 loads only when ads are enabled. If it fails, the
        // fallback is chosen by provider type: 1 Appodeal, 2 AdColony, any other value Unity.
        if (Constantes.getPub().equals("true")) {

            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(Constantes.getPUB02());

            AdRequest adRequest = new AdRequest.Builder().build();
            if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                adView.loadAd(adRequest);
            }

            LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.adView);
            adViewLayout.addView(adView);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Cargar un banner alternativo según el proveedor configurado.

                    if(Constantes.getPUBTIPO()==1){
                        loadAppodealBanner();
                    }else if(Constantes.getPUBTIPO()==2){
                        // While the flag is still true, the AdColony interstitial path can still
                        // run, and its fill callback loads the banner itself when it does not show
                        // the ad. Here the banner is requested only after an interstitial has been
                        // shown.
                        if(!interstitialShown){
                            loadAdColonyBanner();
                        }
                    }else{
                        loadUnityBanner();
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

        if (castContext != null) {
            new CastPlayer(castContext);
        }

    }

    /**
     * Inflates the main menu and looks up the configuracion view in the activity layout to open
     * settings on click. It then creates the Cast route button and shows the intro overlay. This
     * runs again after each invalidateOptionsMenu from the session listener.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.principal, menu);

        final View menuItem = findViewById(R.id.configuracion);

        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intt = new Intent(getApplicationContext(), ActividadConfiguracion.class);
                startActivity(intt);
            }
        });

        mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(
                getApplicationContext(), menu, R.id.media_route_menu_item);

        setupCastButton();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The search item is consumed here with no further action. All other items go to the
        // superclass.
        if (id == R.id.accion_buscar) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Skipped when Cast could not be initialised, because castContext is null in that case.
        if (castContext != null) {
            // Remover la compatibilidad con Google Cast.
            castContext.removeCastStateListener(castStateListener);
            // Remover el escucha de Google Cast.
            castContext.getSessionManager().removeSessionManagerListener(castSessionListener,
                    CastSession.class);
        }

        super.onPause();

        // Runs again on every pause, so the blocked-app dialog can appear when the user leaves the
        // screen.
        if (SecurityUtils.checkBlockedApps(true,ActividadAnimes.this)) {
            showVpnBlockDialog();
        }
    }


    /**
     * Unity callbacks. When an ad becomes ready while the interstitial is still pending and ads
     * are enabled, it is shown. Errors, starts and finishes only close the loading dialog.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {

            Log.d("UnityAdsss","onUnityAdsReady");

            if(interstitialShown && Constantes.getPub().equals("true")){

                showUnityInterstitial();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

            Log.d("UnityAdsss","onUnityAdsError");

            if(progressDialog!=null){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            Log.d("UnityAdsss","onUnityAdsStart");

            if(progressDialog!=null){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

            Log.d("UnityAdsss","onUnityAdsFinish");

            if(progressDialog!=null){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Shows the "video" placement only when Unity reports it ready, and clears the flag only then.
     * The dialog is closed in either case, so the loading screen does not stay up when no Unity ad
     * is ready.
     */
    public void showUnityInterstitial() {

        if (UnityAds.isReady("video")) {
            Log.d("UnityAdsss","ejecutando...");
            UnityAds.show(this, "video");
            interstitialShown = false;
        }

        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }

    }

    /**
     * Listener for the Unity banner fallback. It only logs, so a failed banner leaves topBanner
     * visible but empty.
     */
    private class BannerListener implements BannerView.IListener {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
            Log.d("UnityAdsss","onBannerLoaded");
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            Log.d("UnityAdsss","onBannerFailedToLoad");
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
            Log.d("UnityAdsss","onBannerClick");
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            Log.d("UnityAdsss","onBannerLeftApplication");
        }
    }

    @Override
    protected void onResume() {
        if (castContext != null) {
            // Inicializar la interfaz para Google Cast.
            castContext.addCastStateListener(castStateListener);
            // Inicializar el escucha de Google Cast.
            castContext.getSessionManager().addSessionManagerListener(castSessionListener,
                    CastSession.class);
            // When no session is stored yet, it reads the current session from the shared Cast
            // instance so a session started elsewhere is picked up.
            if (castSession == null) {
                castSession = CastContext.getSharedInstance(ActividadAnimes.this)
                        .getSessionManager().getCurrentCastSession();
            }
            // The Cast menu item is shown only when a session exists and passes its c() check.
            if (castMenuItem != null) {
                castMenuItem.setVisible(
                        castSession != null && castSession.isConnected());
            }
        }

        super.onResume();

        // Checked on every resume, so the blocked-app dialog comes back after returning from the
        // background while the condition still holds.
        if (SecurityUtils.checkBlockedApps(true,ActividadAnimes.this)) {
            showVpnBlockDialog();
        }
    }

    /**
     * Static session shared across instances. It is set on session start or resume and from the
     * session manager in onResume, and cleared only when that same session ends.
     */
    public static CastSession castSession;

    /**
     * Controla el escucha de sesiones en Google Cast.
     */
    private class CastSessionListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            // Stores the session and rebuilds the options menu, which re-creates the route button
            // and runs setupCastButton again.
            castSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            castSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStarting(CastSession session) {
            // Do nothing.
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            // Do nothing.
        }

        @Override
        public void onSessionEnding(CastSession session) {
            // Do nothing.
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            // Do nothing.
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            // Do nothing.
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            // The identity check keeps the end of some other session from clearing the one
            // currently stored. The menu is rebuilt in either case.
            if (session == castSession) {
                castSession = null;
            }
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            // Do nothing.
        }
    }

}
