/*
 * Shows the adult section's channels as genre tabs, after the user gets past a blocked-app check
 * and, on first open, a server-checked key. onCreate runs the blocked-app check, blocks touches
 * until the key is accepted, starts the ad SDKs, builds the toolbar, drawer and tabs, and starts
 * ChannelsLoadTask. That task either reuses the static channels and genres arrays or sends a
 * Volley request; parseChannels turns the response into arrays with Gson, marks favorites, and
 * passes them to showChannelTabs. showChannelTabs attaches the pager at once, or waits for
 * InterstitialLoadTask, which attaches it when a Google interstitial loads or fails and then tries
 * another ad network chosen by Constantes.getPUBTIPO(). The static interstitialShown flag, the
 * shared progressDialog and the static cast fields link these paths across callbacks.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import com.app.go.player.modelos.Canal;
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
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.tabs.pager.adapters.TabBadgeListener;
import ui.channels.genre.tabs.fragment.ChannelListFragment;

/**
 * Handles its own drawer item clicks through the NavigationView listener interface; navigation, ad
 * fallbacks, cast state and the channel load all live in this one activity and its inner classes.
 */
public class ActividadCanalesAdulto extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Holds the AdColony banner; it is looked up with findViewById each time showAdColonyBanner
     * runs, not in onCreate.
     */
    private RelativeLayout adContainer;
    private AdColonyAdView adColonyBannerView;
    private AdColonyAdViewListener adColonyBannerListener;
    private AdColonyAdOptions adColonyBannerOptions;
    /**
     * The last interstitial AdColony filled. InterstitialLoadTask requests a new one only when
     * this is null or expired.
     */
    private AdColonyInterstitial adColonyInterstitial;
    private AdColonyInterstitialListener adColonyInterstitialListener;
    private AdColonyAdOptions adColonyInterstitialOptions;
    /**
     * Created in ChannelsLoadTask.onPreExecute. The load path and each ad path dismiss it when
     * showing, so whichever one finishes first closes it and later dismiss calls are skipped by
     * the isShowing check.
     */
    private ProgressDialog progressDialog;
    private Gson gson = new Gson();
    /**
     * Set to 1 when parsing starts and back to 0 on a JSON failure; parseChannels builds the tabs
     * only while it is 1.
     */
    private int channelsLoadState = 0;
    /**
     * Static, so the parsed arrays outlive this activity instance within the process; when both
     * channels and genres are non-null, ChannelsLoadTask skips the network and reuses them.
     */
    private static Canal[] channels;
    private static Genero[] genres;
    /**
     * Starts true and is set false once any interstitial (Google, Appodeal, AdColony or Unity) has
     * been shown. While it is true and ads are on, showChannelTabs loads an interstitial before
     * attaching the pager, and the AdColony and Unity callbacks show a full-screen ad rather than
     * a banner. Because it is static, the value carries over to new instances in the same process.
     */
    private static boolean interstitialShown = true;
    /**
     * Updated by the tab listener in onCreate each time the user selects a tab.
     */
    int selectedTabPosition;
    FloatingActionButton fabEvents;
    TabBadgeListener pagerAdapter;
    private ViewPager viewPager;
    /**
     * Public and static, so other screens can read it. It is null when Play Services is
     * unavailable or getSharedInstance throws, which is why each cast call in this class checks it
     * first.
     */
    public static CastContext castContext;
    private CastStateListener castSessionManagerListener;
    /**
     * Set by CastSessionListener when a session starts or resumes, and filled in onResume from the
     * session manager if it is still null.
     */
    public static CastSession castSession;
    /**
     * Added to the session manager in onResume and removed in onPause, so it only gets events
     * while this screen is in the foreground.
     */
    private final SessionManagerListener<CastSession> castSessionCallback = new CastSessionListener();
    /**
     * The media route button item returned by CastButtonFactory in onCreateOptionsMenu;
     * setupCastButton anchors its intro overlay to it.
     */
    private MenuItem castMenuItem;
    private IntroductoryOverlay castIntroOverlay;
    private MenuItem castRouteMenuItem;
    /**
     * Created and given its listener in InterstitialLoadTask.doInBackground, then loaded in
     * onPostExecute; showInterstitial reads it.
     */
    InterstitialAd interstitialAd;
    BannerView unityBanner;
    /**
     * Passed to each Unity banner created by showUnityBanner.
     */
    UnityBannerListener unityBannerListener = new UnityBannerListener();

    /**
     * All three wrappers are built from the same activity in onCreate. sessionPrefs supplies the
     * first-time-welcome flag used by the drawer, vpnGuardPrefs the first-open-adult flag that
     * gates the key dialog, and userPrefs the first-config-adult flag read by disableVpnCheck.
     */
    private AccessControl sessionPrefs;
    private AccessControl vpnGuardPrefs;
    private AccessControl userPrefs;

    /**
     * The Google banner. It is created only when Constantes.getPub() equals "true", and its load
     * failure chooses the fallback banner network.
     */
    private AdView adView;
    RelativeLayout topBannerContainer;
    Toolbar toolbar;

    /**
     * Configures AdColony with Constantes.getPUBCI() and getPUBC1(), builds the banner listener,
     * removes any earlier banner view, then requests a new one. The listener field must be
     * assigned before requestAdColonyBanner runs, because the request passes that field.
     */
    private void showAdColonyBanner(){
        Log.d("mibanner","adco");
        adContainer = findViewById(R.id.ad_container);
        // Make the ad container visible
        adContainer.setVisibility(View.VISIBLE);

        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        AdColony.configure(this, appOptions, Constantes.getPUBCI(),Constantes.getPUBC1());
        adColonyBannerListener = new AdColonyAdViewListener() {
            // Adds the filled banner to the container and keeps a reference to it, so the next
            // call to showAdColonyBanner can remove it.
            public void onRequestFilled(AdColonyAdView ad) {
                // Add the AdColonyAdView to your ad container
                adContainer.addView(ad);

                // Retain a reference to the current ad
                adColonyBannerView = ad;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
            }

            @Override
            public void onOpened(AdColonyAdView ad) {
                super.onOpened(ad);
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
            public void onClicked(AdColonyAdView ad) {
                super.onClicked(ad);
            }
        };
        // Reset the ad container and initiate an ad request again
        if (adContainer.getChildCount() > 0) {
            // Removes the banner kept from an earlier fill before asking for another one, so the
            // container does not stack one banner per call.
            adContainer.removeView(adColonyBannerView);
        }

        requestAdColonyBanner();
    }

    /**
     * Fallback banner used when the Google banner fails and Constantes.getPUBTIPO() is 1. It binds
     * Appodeal to the appodealBannerView layout id and then shows it there.
     */
    private void showAppodealBanner(){
        Log.d("mibanner","appo");
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(ActividadCanalesAdulto.this, Appodeal.BANNER_VIEW);

        Appodeal.isLoaded(Appodeal.BANNER);
    }

    /**
     * Fallback banner used when the Google banner fails and Constantes.getPUBTIPO() is neither 1
     * nor 2. It creates a 320x50 banner for the "Banner" placement, starts loading it, then adds
     * it to the topBanner container and makes that container visible.
     */
    private void showUnityBanner(){
        unityBanner = new BannerView(this, "Banner", new UnityBannerSize(320, 50));
        unityBanner.setListener(unityBannerListener);
        unityBanner.load();
        topBannerContainer = (RelativeLayout) findViewById(R.id.topBanner);
        topBannerContainer.addView(unityBanner);
        topBannerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when Play Services reports SUCCESS. For any other code it logs the
     * library's error string, shows the library's resolution dialog with request code 1, and
     * returns false; initCastContext uses the result to decide whether to ask for a cast context
     * at all.
     */
    private boolean checkGooglePlayServices() {
        int googlePlayServicesCheck = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (googlePlayServicesCheck != ConnectionResult.SUCCESS) {
            Log.e("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(googlePlayServicesCheck));

            GooglePlayServicesUtil.getErrorDialog(googlePlayServicesCheck, this,
                    1).show();
            return false;
        }

        Log.i("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(googlePlayServicesCheck));
        return true;
    }

    /**
     * Init AdColony AD
     */
    private void initAdColonyInterstitial() {
        // AdColony initiation -------------------------
        Log.d("AdColonyDemo", "interAdColony");

        // Only prepares state: it configures AdColony for zone Constantes.getPUBC2() with the user
        // id from Constantes.getUid() and keep-screen-on, and builds the options and the listener.
        // The request itself is sent by the caller afterwards, so this method must run first.
        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        appOptions.setUserID(Constantes.getUid())
                .setKeepScreenOn(true);

        AdColony.configure(this, appOptions, Constantes.getPUBCI(), Constantes.getPUBC2());

        // The user metadata values are fixed literals; they are attached to every interstitial
        // request made with these options.
        AdColonyUserMetadata mAdColonyUserMetaData = new AdColonyUserMetadata()
                .setUserAge(26)
                .setUserEducation("bachelors_degree")
                .setUserGender("male");

        adColonyInterstitialOptions = new AdColonyAdOptions()
                .setUserMetadata(mAdColonyUserMetaData);

        adColonyInterstitialListener = new AdColonyInterstitialListener() {
            // When an interstitial is still due and ads are on, shows the filled ad and marks it
            // shown. Otherwise, for example on a second fill after the first ad was shown, it
            // shows an AdColony banner instead.
            public void onRequestFilled(AdColonyInterstitial ad) {
                Log.d("AdColonyDemo", ""+interstitialShown);
                // Ad passed back in request filled callback, ad can now be shown
                adColonyInterstitial = ad;
                if(interstitialShown && Constantes.getPub().equals("true")){
                    adColonyInterstitial.show();
                    interstitialShown=false;
                }else{
                    showAdColonyBanner();
                }
                // Each listener callback dismisses the loading dialog, so the screen is released
                // whether the request fills, fails, opens or expires.
                if(progressDialog!=null){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                Log.d("AdColonyDemo", "onRequestFilled");
            }

            public void onRequestNotFilled(AdColonyZone zone) {
                // Ad request was not filled
                if(progressDialog!=null){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                Log.d("AdColonyDemo", "onRequestNotFilled");

            }

            public void onOpened(AdColonyInterstitial ad) {
                // Ad opened, reset UI to reflect state change
                if(progressDialog!=null) {
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                Log.d("AdColonyDemo", "onOpened");
            }

            // When the held interstitial expires, requests a replacement for the same zone with
            // this same listener and options, so fills keep arriving at the handlers above.
            public void onExpiring(AdColonyInterstitial ad) {
                // Request a new ad if ad is expiring
                if(progressDialog!=null){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }

                AdColony.requestInterstitial(Constantes.getPUBC2(), this,
                        adColonyInterstitialOptions);
                Log.d("AdColonyDemo", "onExpiring");
            }
        };
    }

    /**
     * Unlocks the adult section when access has already been granted.
     */
    private void disableVpnCheck(){
        // Clears the first-open-adult flag only when userPrefs reports first-config-adult. If that
        // flag is false nothing is stored, and the next onCreate shows the key dialog again.
        if(userPrefs.isFirstConfigAdult()){
            vpnGuardPrefs.setFirstOpenAdult(false);
        }
    }

    /**
     * Request AdColony Banner
     */
    private void requestAdColonyBanner(){
        // Uses fresh default options for each request, for zone Constantes.getPUBC1() at the
        // standard banner size; the result comes back through adColonyBannerListener.
        adColonyBannerOptions = new AdColonyAdOptions();
        AdColony.requestAdView(Constantes.getPUBC1(), adColonyBannerListener, AdColonyAdSize.BANNER,
                adColonyBannerOptions);
    }

    /**
     * Muestra la presentación del botón de transmisión.
     */
    private void setupCastButton() {
        // Removes an overlay left from a previous call before a new one can be built, so two
        // overlays never stack.
        if (castIntroOverlay != null) {
            castIntroOverlay.remove();
        }

        // Runs only when the cast button exists and is visible. The build is posted to the main
        // thread's queue, so it runs after the current message, such as the menu setup that calls
        // this method, has finished.
        if (castMenuItem != null && castMenuItem.isVisible()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(ActividadCanalesAdulto.this, castMenuItem);
                    builder.setTitleText("Toca para transmitir contenido multimedia a tu Chromecast");
                    builder.setOverlayColor(R.color.colorPrimary);
                    // setSingleTime makes the Cast library show this overlay only once, even
                    // though this method runs again on each menu creation and cast state change.
                    builder.setSingleTime();
                    builder.setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                        @Override
                        public void onOverlayDismissed() {
                            // Clears the reference on dismissal, so the next setupCastButton call
                            // does not try to remove an overlay that is already gone.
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
     * Displays a dialog opened in <code>ActividadCanalesAdulto</code> when VPN has been found.
     */
    private void showVpnBlockDialog(){
        // Posted to the UI thread because it is called from lifecycle methods. The dialog cannot
        // be cancelled, so the user has to pick one of its two buttons.
        this.runOnUiThread(new Runnable() {
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(ActividadCanalesAdulto.this);
                builder.setMessage("No puede utilizar la aplicacion si tienes una VPN, SNIFFER o Bloqueador de publicidad activa.");
                builder.setCancelable(false);
                // Asks SecurityUtils to uninstall the package named by Constantes.getPCKBLOCK(),
                // then closes this activity.
                builder.setPositiveButton("DESINSTALAR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SecurityUtils.uninstallPackage(getApplicationContext(),
                                Constantes.getPCKBLOCK());
                        finish();
                    }
                });
                // Sends the task to the background and ends the process, closing the whole app
                // rather than only this screen.
                builder.setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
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
     * Reached from the back button. "Si" sends the task to the background and kills the process;
     * "No" only closes the dialog.
     */
    public void showExitDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActividadCanalesAdulto.this);
        alertDialogBuilder.setMessage("¿Deseas salir de Kick-Off?");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder
                .setPositiveButton("Si",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        });
        alertDialogBuilder
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Inflates the searchprompt layout and reads the typed key from its pass field. The dialog
     * cannot be cancelled, so it stays until the user sends a key or cancels.
     */
    public void showPasswordDialog(){
        LayoutInflater li = LayoutInflater.from(ActividadCanalesAdulto.this);
        View promptsView = li.inflate(R.layout.searchprompt, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActividadCanalesAdulto.this);
        alertDialogBuilder.setView(promptsView);

        // Declared final so the click listener below can read it after this method returns.
        final EditText passwordInput = (EditText) promptsView.findViewById(R.id.pass);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder
                .setPositiveButton("Enviar",
                        new DialogInterface.OnClickListener() {
                            // Opens the key file under Constantes.SERVIDOR and reads all of it
                            // with readAll before comparing.
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // La clave válida se descarga del servidor.
                                InputStream is = null;
                                try {
                                    is = new URL(Constantes.SERVIDOR + "xxx.txt").openStream();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
                                // Compares the typed key with the whole file, both upper-cased, so
                                // letter case is ignored but every other character counts. For
                                // example, "abc" matches a file holding "ABC", but not a file
                                // holding "ABC" followed by a newline. On a match the adult flag
                                // is cleared, touches are allowed again and a toast is shown.
                                if(passwordInput.getText().toString().toUpperCase().equals(readAll(rd).toUpperCase())){
                                    disableVpnCheck();
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    Toast.makeText(ActividadCanalesAdulto.this,"Disfruta del contenido",Toast.LENGTH_LONG).show();
                                }else{
                                    // On a mismatch, opens a fresh copy of this dialog, so the
                                    // window stays untouchable until a key matches or the user
                                    // cancels.
                                    showPasswordDialog();
                                    Toast.makeText(ActividadCanalesAdulto.this,"Clave incorrrecta, intentelo nuevamente.",Toast.LENGTH_LONG).show();
                                }
                            }
                        });
        alertDialogBuilder
                .setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Cancelling opens ActividadCanales without finishing this
                                // activity, which is left untouchable underneath.
                                startActivity(new Intent(getApplicationContext(), ActividadCanales.class));
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_canales:
                Intent intent = new Intent(getApplicationContext(), ActividadCanales.class);
                if(sessionPrefs.isFirstTimeWelcome()){
                    intent = new Intent(getApplicationContext(), ActividadInicio.class);
                }
                startActivity(intent);
                finish();
                break;
            case R.id.nav_animes:
                Intent animes = new Intent(getApplicationContext(), ActividadAnimes.class);
                if(sessionPrefs.isFirstTimeWelcome()){
                    animes = new Intent(getApplicationContext(), ActividadInicio.class);
                }
                startActivity(animes);
                finish();
                break;
            case R.id.nav_peliculas:
                Intent peliculas = new Intent(getApplicationContext(), ActividadPeliculas.class);
                if(sessionPrefs.isFirstTimeWelcome()){
                    peliculas = new Intent(getApplicationContext(), ActividadInicio.class);
                }
                startActivity(peliculas);
                finish();
                break;
            case R.id.nav_series:
                Intent series = new Intent(getApplicationContext(), ActividadSeries.class);
                if(sessionPrefs.isFirstTimeWelcome()){
                    series = new Intent(getApplicationContext(), ActividadInicio.class);
                }
                startActivity(series);
                finish();
                break;
            case R.id.nav_listas_m3u:
                Intent listas = new Intent(getApplicationContext(), ActividadListaM3u.class);
                if(sessionPrefs.isFirstTimeWelcome()){
                    listas = new Intent(getApplicationContext(), ActividadInicio.class);
                }
                startActivity(listas);
                finish();
                break;
            case R.id.nav_conf:
                Intent configuracion = new Intent(getApplicationContext(), ActividadConfiguracion.class);
                if(sessionPrefs.isFirstTimeWelcome()){
                    configuracion = new Intent(getApplicationContext(), ActividadInicio.class);
                }

                startActivity(configuracion);
                break;
            case R.id.nav_fb:
                Intent fb = new Intent(Intent.ACTION_VIEW);
                fb.setData(Uri.parse("https://www.streamhub.example/fb/"));
                startActivity(fb);
                break;
            case R.id.nav_ig:
                Intent ig = new Intent(Intent.ACTION_VIEW);
                ig.setData(Uri.parse("https://www.streamhub.example/ig/"));
                startActivity(ig);
                break;
            case R.id.nav_tg:
                Intent tg = new Intent(Intent.ACTION_VIEW);
                tg.setData(Uri.parse("https://www.streamhub.example/tg/"));
                startActivity(tg);
                break;
            case R.id.nav_privacidad:
                startActivity(new Intent(ActividadCanalesAdulto.this,ActividadPrivacidad.class));
                break;
            case R.id.nav_preguntas:
                startActivity(new Intent(ActividadCanalesAdulto.this,ActividadPreguntas.class));
                break;
            case R.id.nav_contacto:
                startActivity(new Intent(ActividadCanalesAdulto.this,ActividadContacto.class));
                break;
        }
        // Runs for every item, including ids not handled above, so the drawer always closes and
        // the click is always reported as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return true;
    }

    /**
     * Ad callbacks may come from other threads, so the show is posted to the UI thread; nothing
     * happens if the ad has not finished loading.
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
     * Configura el contexto de transmisión.
     *
     * @param context contexto de transmisión.
     */
    public CastContext initCastContext(Context context) {
        // Returns null, and stores null in the shared static field, when Play Services is missing
        // or getSharedInstance throws; otherwise it returns the library's shared instance.
        if (checkGooglePlayServices()) {
            try {
                castContext = CastContext.getSharedInstance(context);
            } catch (Exception e) {
                castContext = null;
            }
        }else{castContext=null;}

        return castContext;
    }

    /**
     * Reads one character at a time until read() returns -1 and returns everything it read, line
     * breaks included. Each int is cast to a char, so a read of 65 appends 'A'.
     */
    public String readAll(Reader rd){
        StringBuilder sb = new StringBuilder();
        while(true) {
            int cp = 0;
            try {
                if (!((cp = rd.read()) != -1)) break;
            } catch (IOException e) {
                e.printStackTrace();
            }
            sb.append((char) cp);
        }
        return sb.toString();
    }

    /**
     * Back never returns to an earlier screen from here; it always asks whether to leave the app.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set. When a blocked app is found it shows the blocking dialog
        // and returns, so no preferences, ads, layout or channel load are set up.
        if(SecurityUtils.checkBlockedApps(true, ActividadCanalesAdulto.this)) {
            showVpnBlockDialog();
            return;
        }

        // Three separate wrappers over the same activity; each is used only for the flag named at
        // its field.
        sessionPrefs = new AccessControl(ActividadCanalesAdulto.this);
        vpnGuardPrefs = new AccessControl(ActividadCanalesAdulto.this);
        userPrefs = new AccessControl(ActividadCanalesAdulto.this);

        // Bloquea la pantalla hasta que se introduzca la clave.
        if(!vpnGuardPrefs.isFirstOpenAdult()) {
            // The key was accepted before, so the window is made touchable again and the flag is
            // cleared when userPrefs allows it.
            disableVpnCheck();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }else{
            // FLAG_NOT_TOUCHABLE applies only to this activity's window. The key dialog is a
            // separate window, so it still takes input while the screen behind it ignores touches.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            showPasswordDialog();
        }

        // Inicializar el Google Mobile Ads SDK.
        MobileAds.initialize(this, Constantes.getPUBID());

        // Unity Ads is initialized, in non-test mode, only when Constantes.getPUBTIPO() is 3. The
        // Google fallback paths, however, pick Unity for any value other than 1 and 2.
        if(Constantes.getPUBTIPO()==3){
            UnityAds.addListener(new UnityAdsListener());
            UnityAds.initialize(ActividadCanalesAdulto.this, Constantes.getPUBUI(), false);
        }

        // The layout has to be set before any of the findViewById calls below.
        setContentView(R.layout.actividad_canales);

        fabEvents = findViewById(R.id.fab_eventos);
        // Starts hidden; its click listener is attached further down.
        fabEvents.hide();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Cargar todos los canales asíncronamente.
        new ChannelsLoadTask(this, this).execute();

        // The share button sends a fixed plain-text message through the system chooser, titled
        // "Compartir".
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "\uD83D\uDC4B\uD83D\uDC4B Hola, te comparto esta" +
                        " aplicación que esta genial, puede ver: Televisión, Películas y Series totalmente gratis, \uD83C\uDFA5\uD83D\uDCFA" +
                        " *GO Player* \uD83D\uDE0Ddisfruta y comparte \uD83E\uDD33\uD83E\uDD1D\uD83C\uDFFB Disponible" +
                        " solo para \uD83D\uDCF1 Android ➡➡ Click aquí \uD83D\uDC47\uD83C\uDFFB\uD83D\uDC47\uD83C\uDFFB\uD83D\uDC47\uD83C\uDFFB" +
                        " https://streamhub.example/apk/");
                ActividadCanalesAdulto.this.startActivity(Intent.createChooser(sharingIntent, "Compartir"));
            }
        });

        // No adapter yet; showChannelTabs or InterstitialLoadTask attaches pagerAdapter once the
        // channels are ready.
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Toggle para el drawer lateral.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the toolbar's drawer icon to the drawer; syncState makes the icon match the
        // drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Tab layout.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs mirror the pager's pages, so they appear only after an adapter is attached.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTabPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Opens the event list; the button was hidden above, so this only matters if other code
        // shows it.
        fabEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActividadListaEvento.class);
                startActivity(intent);
            }
        });

        // Listener del estado de Cast.
        castSessionManagerListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                // Considers showing the cast intro overlay for every cast state except
                // NO_DEVICES_AVAILABLE.
                if (newState != CastState.NO_DEVICES_AVAILABLE) {
                    setupCastButton();
                }
            }
        };



        // Must run before onResume, which registers the cast listeners only when castContext is
        // non-null.
        initCastContext(ActividadCanalesAdulto.this);

        // Builds the Google smart banner only when ads are on, and adds it to the adView layout.
        if(Constantes.getPub().equals("true")) {
            // Crear adView.
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(Constantes.getPUB02());

            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                adView.loadAd(adRequest);
            }

            // Añadir adView.
            LinearLayout layout = (LinearLayout) findViewById(R.id.adView);
            layout.addView(adView);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                // Picks a fallback banner by Constantes.getPUBTIPO(): 1 gives Appodeal, any value
                // other than 1 or 2 gives Unity. With 2, the AdColony banner is shown only after
                // an interstitial has been shown. For example, with 2 and an interstitial still
                // due, nothing is shown here, and the AdColony interstitial callback decides
                // between ad and banner when its fill arrives.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    if(Constantes.getPUBTIPO()==1){
                        showAppodealBanner();
                    }else{
                        if(Constantes.getPUBTIPO()==2){
                            if(!interstitialShown) {
                                showAdColonyBanner();
                            }
                        }else{
                            showUnityBanner();
                        }
                    }

                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when when the user is about to return
                    // to the app after tapping on an ad.
                }
            });
        }

        if (castContext != null) {
            new CastPlayer(castContext);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the main menu, then attaches a click listener that opens settings to the
        // configuracion view found in the activity's view tree.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.principal, menu);
        findViewById(R.id.configuracion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActividadConfiguracion.class);
                ActividadCanalesAdulto.this.startActivity(intent);
            }
        });

        // Keeps the cast button item so setupCastButton, called right after, can anchor its
        // overlay to it.
        castMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);

        setupCastButton();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is reported as handled and does nothing else here.
        if (item.getItemId() == R.id.accion_buscar) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregisters both cast listeners before super.onPause, mirroring onResume, so cast events
        // stop while the screen is not in the foreground.
        if (castContext != null) {
            castContext.removeCastStateListener(castSessionManagerListener);
            castContext.getSessionManager().removeSessionManagerListener(castSessionCallback, CastSession.class);
        }
        // The blocked-app check runs again each time the screen pauses, restarts and resumes, not
        // only at creation.
        super.onPause();
        if(SecurityUtils.checkBlockedApps(true, ActividadCanalesAdulto.this))
            showVpnBlockDialog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(SecurityUtils.checkBlockedApps(true, getApplicationContext())) {
            showVpnBlockDialog();
        }
    }

    @Override
    protected void onResume() {
        // Registers the cast state and session listeners only when a cast context exists.
        if (castContext != null) {
            castContext.addCastStateListener(castSessionManagerListener);
            castContext.getSessionManager().addSessionManagerListener(castSessionCallback, CastSession.class);
            // Adopts a session that is already running, for example one started from another
            // screen while this one was stopped, when no session is stored yet.
            if (ActividadCanalesAdulto.castSession == null) {
                ActividadCanalesAdulto.castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
            }
            // Shows the route item only while the stored session exists and is connected.
            if (castRouteMenuItem != null) {
                castRouteMenuItem.setVisible(castSession != null && castSession.isConnected());
            }
        }
        super.onResume();
        if(SecurityUtils.checkBlockedApps(true, ActividadCanalesAdulto.this))
            showVpnBlockDialog();
    }

    /**
     * UNITY AD.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        /**
         * Shows the "video" ad as soon as Unity reports it ready, but only while an interstitial
         * is still due and ads are on. The start, error and finish callbacks only dismiss the
         * loading dialog.
         */
        @Override
        public void onUnityAdsReady(final String zonaId) {
            Log.d("UnityAdsss","onUnityAdsReady");
            if(interstitialShown && Constantes.getPub().equals("true"))
                showUnityAd();
        }

        @Override
        public void onUnityAdsStart(String zonaId) {
            Log.d("UnityAdsss","onUnityAdsStart");
            if(progressDialog!=null) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.d("UnityAdsss","onUnityAdsError");
            if(progressDialog!=null){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            Log.d("UnityAdsss","onUnityAdsFinish");
            if(progressDialog!=null){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

        }
    }

    /**
     * UNITY AD.
     */
    private class UnityBannerListener implements BannerView.IListener {

        /**
         * Banner events are only logged; a failed Unity banner does not trigger any further
         * fallback.
         */
        @Override
        public void onBannerLoaded(BannerView bannerView) {
            Log.d("UnityAdsss","onBannerLoaded");
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
            Log.d("UnityAdsss","onBannerClick");
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            Log.d("UnityAdsss","onBannerFailedToLoad");
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            Log.d("UnityAdsss","onBannerLeftApplication");
        }
    }

    public void showUnityAd(){

        // Shows the "video" placement and marks the interstitial as shown only when Unity reports
        // it ready; otherwise nothing is shown and the flag stays true.
        if(UnityAds.isReady("video")){
            Log.d("UnityAdsss","ejecutando...");
            UnityAds.show(ActividadCanalesAdulto.this, "video");
            interstitialShown=false;
        }

        // Expects progressDialog to exist already; ChannelsLoadTask.onPreExecute creates it.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Receiver de eventos de sesión de Cast.
     */
    private class CastSessionListener implements SessionManagerListener<CastSession> {
        /**
         * A started or resumed session becomes the shared castSession, and invalidateOptionsMenu
         * rebuilds the menu, which reruns the cast button setup.
         */
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            castSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            castSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            // Clears the stored session only when the ended session is that same instance, so an
            // unrelated session ending does not wipe the current one. The menu is refreshed in
            // either case.
            if (session == castSession) {
                castSession = null;
            }
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String s) {
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }
    }

    /**
     * Tarea asíncrona que obtiene listas json y luego analiza su contenido.
     **/
    private class ChannelsLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Encrypts the token and user id sent in the request parameters.
         */
        CryptoUtils cipher = new CryptoUtils();
        private Context context;

        public ChannelsLoadTask(Context context, Activity activity) {
            this.context = context;
        }

        /**
         * The error dialog cannot be cancelled. "Salir" closes the activity; "Reintentar" finishes
         * it and starts the same intent again, so onCreate and the whole load run once more.
         */
        private void showErrorDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActividadCanalesAdulto.this);
            builder.setTitle("¡ERROR INESPERADO!");
            builder.setMessage("Por favor intente nuevamente o contacte al administrador");
            builder.setCancelable(false);
            builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.show();
        }

        /**
         * Handles volley's errors, shows toast.
         *
         * @param error    Volley's error.
         * @param activity the activity where the error occurred.
         */
        private void showRequestError(VolleyError error, ActividadCanalesAdulto activity) {
            // The order matters: Volley's NoConnectionError is a subclass of NetworkError, so it
            // is caught here first and labelled together with timeouts, before the NetworkError
            // branch.
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                Toast.makeText(activity, "TimeoutError: " + error.toString(), Toast.LENGTH_LONG).show();
            } else if (error instanceof AuthFailureError) {
                Toast.makeText(activity, "AuthFailureError: " + error.toString(), Toast.LENGTH_LONG).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(activity, "ServerError: " + error.toString(), Toast.LENGTH_LONG).show();
            } else if (error instanceof NetworkError) {
                Toast.makeText(activity, "NetworkError: " + error.toString(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "Error: " + error.toString(), Toast.LENGTH_LONG).show();
            }
        }

        private void loadChannels() {
            // Without a token or user id no request is made; the welcome screen opens and the
            // loading dialog is closed.
            if(TextUtils.isEmpty(Constantes.getTk()) || TextUtils.isEmpty(Constantes.getUid())) {
                Intent intent = new Intent(getApplicationContext(), ActividadBienvenida.class);
                startActivity(intent);
                progressDialog.dismiss();
                return;
            }
            // Prepare the request.
            StringRequest request = new StringRequest(Request.Method.POST,
                    Constantes.getCanalesAdulto(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Volley delivers this callback on the main thread, so parseChannels and
                        // the tab setup run on the UI thread.
                        parseChannels(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Handle Json Parsing error.
                        showErrorDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request shows both the retry dialog and a toast naming the error
                    // type.
                    showErrorDialog();
                    // Handle Volley errors.
                    showRequestError(error, ActividadCanalesAdulto.this);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The package name and the value of Constantes.getV() are each encrypted with
                    // SecurityUtils.encryptRsa before they are sent as headers.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("pkg-name", SecurityUtils.encryptRsa(ActividadCanalesAdulto.this.getPackageName(),
                            ActividadCanalesAdulto.this));
                    headers.put("version", SecurityUtils.encryptRsa(Constantes.getV(),
                            ActividadCanalesAdulto.this));
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    try {
                        Date currentTime = Calendar.getInstance().getTime();
                        HashMap<String, String> params = new HashMap<String, String>();
                        // The tk value joins a fixed prefix, the token and the current time in
                        // Date.toString() form with "?" between them, then encrypts and encodes
                        // the result. A token "T1" therefore becomes prefix?T1?time before
                        // encryption, and the value differs on each request.
                        params.put("tk", CryptoUtils.encode(cipher.encrypt("application/streamhub?"+Constantes.getTk()+"?"+String.valueOf(currentTime))));

                        params.put("uid", CryptoUtils.encode(cipher.encrypt(Constantes.getUid())));
                        return params;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any encryption failure is rethrown as AuthFailureError, which Volley
                        // passes to the error listener above rather than sending the request.
                        throw new AuthFailureError(e.toString());
                    }
                }
            };
            // Each load creates a new request queue for this one request.
            Volley.newRequestQueue(ActividadCanalesAdulto.this).add(request);
        }

        /**
         * Adds one fragment per genre, titled with the genre name and tagged with its id; every
         * fragment receives the same full channel list and the adapter.
         */
        public void showChannelTabs(List<Canal> channels, List<Genero> genres) {
            // Inicializar el adaptador de pager.
            pagerAdapter = new TabBadgeListener(getSupportFragmentManager());
            for (Genero genero : genres) {
                pagerAdapter.addFragment(ChannelListFragment.newInstance(channels, pagerAdapter),
                        genero.getNombre(), genero.getId());
            }
            // While an interstitial is due and ads are on, attaching the adapter is left to
            // InterstitialLoadTask, so the tabs appear only after the ad loads or fails. Otherwise
            // the adapter is attached now and the loading dialog closes.
            if(interstitialShown && Constantes.getPub().equals("true")){
                // O cargar el anuncio en la background.
                new InterstitialLoadTask().execute();
            }else{
                viewPager.setAdapter(pagerAdapter);
                if(progressDialog!=null){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // With cached arrays, showChannelTabs is posted to the UI thread because it touches
            // views. Otherwise loadChannels only queues the request, so this method returns before
            // any data arrives.
            if (channels != null && genres != null) {
                // Los datos ya están analizados, vuelva a utilizarlos en el hilo principal.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showChannelTabs(Arrays.asList(channels), Arrays.asList(genres));
                    }
                });
            } else {
                // Carga los canales desde el servidor.
                loadChannels();
            }

            return null;
        }

        /**
         * Expects a JSON object with "canales" and "generos" arrays. A missing key or bad JSON
         * resets the load state and shows the retry dialog.
         */
        public void parseChannels(String chanelsString) throws JSONException {
            try {
                channelsLoadState = 1;
                // Cree un JSONObject de la cadena.
                JSONObject jsonObject = new JSONObject(chanelsString);
                // The arrays are parsed by Gson and stored in the static fields before anything
                // else, so later instances reuse them without a request.
                JSONArray channelsArray = jsonObject.getJSONArray("canales");
                JSONArray genreArray = jsonObject.getJSONArray("generos");

                // Desearializa los json.
                channels = gson.fromJson(channelsArray.toString(), Canal[].class);
                genres = gson.fromJson(genreArray.toString(), Genero[].class);

                if (channelsLoadState == 1) {
                    if (channels != null && genres != null) {
                        // These locals shadow the static fields; the class-qualified names read
                        // the statics. Arrays.asList wraps the arrays without copying, so the
                        // setFav calls below change the cached Canal objects too.
                        List<Genero> genres = Arrays.asList(ActividadCanalesAdulto.genres);
                        List<Canal> channels = Arrays.asList(ActividadCanalesAdulto.channels);

                        DatabaseHelper dbHelper = new DatabaseHelper(ActividadCanalesAdulto.this);
                        // Each channel's favorite flag is set from DatabaseHelper.isFavorito on
                        // this network path only; the cached path in doInBackground reuses the
                        // flags as they were last set.
                        for (Canal c : channels) {
                            if (dbHelper.isFavorito(c.getId())) {
                                c.setFav(true);
                            } else {
                                c.setFav(false);
                            }
                        }

                        showChannelTabs(channels, genres);
                    }
                }
            } catch (JSONException e) {
                channelsLoadState = 0;
                e.printStackTrace();
                // Handle Json Parsing error.
                showErrorDialog();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog exists before any load or
            // ad callback tries to dismiss it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Cargando contenido...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Builds the Google interstitial and its listener in the background, then loads it in
     * onPostExecute on the UI thread. Whether the ad loads or fails, the listener is where the
     * pager adapter finally gets attached.
     */
    private class InterstitialLoadTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(Constantes.getPUB04());
                Thread.sleep(50);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // On a successful load, closes the dialog, attaches the tabs, shows the ad
                        // and marks the interstitial as shown.
                        if(progressDialog!=null) {
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }

                        viewPager.setAdapter(pagerAdapter);

                        showInterstitial();
                        interstitialShown=false;
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        // On failure, Appodeal (1) is tried first, and the flag is cleared only if
                        // Appodeal reports the ad as shown.
                        if(Constantes.getPUBTIPO()==1){
                            boolean shown = Appodeal.show(ActividadCanalesAdulto.this, Appodeal.INTERSTITIAL);
                            if (shown) {
                                interstitialShown = false;
                            }
                            if(progressDialog!=null) {
                                if(progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                            }
                        }else{
                            if(Constantes.getPUBTIPO()==2){
                                initAdColonyInterstitial();
                                // initAdColonyInterstitial must come first, because it builds the
                                // listener and options passed here. A new request is made only
                                // when no interstitial is held or the held one has expired.
                                if (adColonyInterstitial == null || adColonyInterstitial.isExpired()) {
                                    AdColony.requestInterstitial(Constantes.getPUBC2(), adColonyInterstitialListener,
                                            adColonyInterstitialOptions);
                                }
                            }else{
                                showUnityAd();
                            }
                        }
                        // Attaches the tabs on every failure branch, so the channel list appears
                        // even when no fallback ad is shown.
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
            // Loads the ad on the UI thread; doInBackground has already created interstitialAd and
            // set its listener, which receives the result.
            interstitialAd.loadAd(adRequest);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Mostrar anuncio una vez cargado.
            if(values[0] == 100) {
                interstitialAd.show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

}
