package com.app.go.player.actividades;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyZone;
import com.app.go.player.R;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.utilidades.CryptoUtils;
import com.app.go.player.utilidades.PlayerManager;
import com.app.go.player.utilidades.SecurityUtils;
import com.app.go.player.utilidades.StreamCallback;
import com.appodeal.ads.Appodeal;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActividadEvento extends AppCompatActivity implements StreamCallback , View.OnTouchListener {

    /**
     * These counters are static and shared across instances. onCreate resets retryCount,
     * isRetrying and connectionRetries.
     */
    public static int retryCount = 0;
    public static boolean isRetrying = false;
    public static int connectionRetries = 0;
    private static int playerType;
    private static TextView progressText;
    public static Context activityContext;
    private static String streamUrl = "";
    private static String channelTitle = "";
    private static String streamQuality = "";
    private static String sponsorPrefix = "";
    private static String sponsorText = "";
    private static String webUrl = null;
    private static String userAgent = "";
    private static String streamReferrer;
    private static String drmKey;
    private static String optionsString = null;


    public View rootView;
    public Handler handler = new Handler();
    public Runnable hideControlsRunnable;
    public ActionBar actionBar;
    RelativeLayout topBannerContainer;
    PlayerView playerView;
    WebView playerWebView;
    WebView eventWebView;
    UnityBannerListener bannerListener = new UnityBannerListener(); // Listener para unity

    BannerView unityBanner;
    private RelativeLayout adContainer;
    private AdColonyAdView adColonyView;
    private AdColonyAdViewListener adColonyListener;
    private AdColonyAdOptions adColonyOptions;


    private GestureDetector gestureDetector;
    private boolean adFallbackEnabled = true;
    private GestureDetector.SimpleOnGestureListener gestureListener;

    private boolean isFullscreen = false;
    private Dialog fullscreenDialog;
    private ImageView fullscreenIcon;
    private FrameLayout fullscreenButton;

    private Dialog dialog;

    private int selectedOption = 0;

    private int resizeMode = 1;
    private boolean resizeToggle = true;

    Boolean fullscreenFlag = false;

    private boolean pageLoading;
    private final Handler mainHandler = new Handler();
    private String titleKey;
    private String subtitleKey;
    Dialog pendingDialog = dialog;
    private HashMap<String, String> options;
    String streamSource = "";
    /**
     * This is a one-element array so anonymous inner classes can change it. It becomes true once a
     * stream has been handed to the player.
     */
    final boolean[] finished = {false}; // completed
    private HashMap<String, String> headers;
    String urlToLoad = "";
    String extension = "";
    String domain = "vexa.example";
    String[] urlParts;

    private AdView adView;

    private final Runnable immersiveRunnable = new Runnable() {
        @Override
        public void run() {
            playerView.setSystemUiVisibility( // hide nav bar
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    private final Runnable restoreUiRunnable = new Runnable() {
        @Override
        public void run() {
            playerView.setSystemUiVisibility( // restore normal
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    };
    CryptoUtils cipher = new CryptoUtils();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadAdColonyBanner(){
        Log.d("mibanner","appo");
            adContainer = findViewById(R.id.ad_container);
            adContainer.setVisibility(View.VISIBLE);

            AdColony.configure(this, new AdColonyAppOptions(), Constantes.getPUBCI(), Constantes.getPUBC1());
            adColonyListener = new AdColonyAdViewListener() {
                @Override
                public void onRequestFilled(AdColonyAdView adColonyAdView) {
                    adContainer.addView(adColonyAdView);
                    adColonyView = adColonyAdView;
                }

                @Override public void onRequestNotFilled(AdColonyZone zone) { super.onRequestNotFilled(zone); }
                @Override public void onOpened(AdColonyAdView ad)           { super.onOpened(ad); }
                @Override public void onClicked(AdColonyAdView ad)          { super.onClicked(ad); }
                @Override public void onLeftApplication(AdColonyAdView ad)  { super.onLeftApplication(ad); }
                @Override public void onClosed(AdColonyAdView ad)           { super.onClosed(ad); }
            };
            // A previously filled AdColony view is removed before a new one is requested. This
            // prevents banners stacking in the container.
            if (adContainer.getChildCount() > 0) {
                adContainer.removeView(adColonyView);
            }
            requestAdColonyView();
    }
    private void loadAppodealBanner(){
        Log.d("mibanner","appo");
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        // The arguments are Appodeal's integer ad-type constants, passed as raw values.
        Appodeal.show(this, Appodeal.BANNER_VIEW);
        Appodeal.isLoaded(Appodeal.BANNER);
    }
    private void loadUnityBanner(){
        unityBanner = new BannerView(this, "Banner", new UnityBannerSize(320, 50));
        unityBanner.setListener(bannerListener);
        unityBanner.load();
        topBannerContainer = findViewById(R.id.topBanner);
        topBannerContainer.addView(unityBanner);
        topBannerContainer.setVisibility(View.VISIBLE);
    }


    /**
     * The player view is moved back from the dialog into the inline frame. It has to be detached
     * from its current parent first, because a view can have only one parent.
     */
    private void exitFullscreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((FrameLayout) findViewById(R.id.main_media_frame)).addView(playerView);
        isFullscreen = false;
        fullscreenDialog.dismiss();
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_expand));
        fullscreenFlag = false;
        // Restaurar controles y pantalla completa
        mainHandler.postDelayed(restoreUiRunnable, 300);
        scheduleHideUi();
    }

    public static Intent createIntent(Context context, String streamUrl, String streamReferrer, String drmKey, String channelTitle,
                                      String userAgent, String streamQuality, int playerType, String sponsorPrefix,
                                      String sponsorText) {
        Intent intent = new Intent(context, ActividadEvento.class);
        // The stream parameters are kept in static fields, not in intent extras. Calling this
        // overwrites them for whichever event activity opens next.
        ActividadEvento.streamUrl = streamUrl; // Establecer la URL del canal
        ActividadEvento.streamReferrer = streamReferrer;
        ActividadEvento.drmKey = drmKey; // Establecer el key del canal
        ActividadEvento.userAgent = userAgent;
        ActividadEvento.channelTitle = channelTitle; // Establecer el nombre del canal
        ActividadEvento.streamQuality = streamQuality;
        ActividadEvento.playerType = playerType;
        ActividadEvento.sponsorPrefix = sponsorPrefix;
        ActividadEvento.sponsorText = sponsorText;
        return intent;
    }

    private void setupFullscreenButton() {
        PlayerControlView controlView = playerView.findViewById(R.id.exo_controller);
        fullscreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
        fullscreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFullscreen) {
                    enterFullscreen();
                } else {
                    exitFullscreen();
                }
            }
        });
    }

    private void createFullscreenDialog() {
        fullscreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            // Back in fullscreen moves the player back before the dialog is dismissed.
            public void onBackPressed() {
                if (isFullscreen) exitFullscreen();
                super.onBackPressed();
            }
        };
    }

    private void loadStream() {
        // This is a watchdog. If no stream has been captured 20 s after each call, it reloads the
        // page. The first two timeouts retry silently, because connectionRetries goes 0 to 1 to 2.
        // Every later timeout shows the failure dialog instead. onDestroy removes it.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!finished[0]) {
                    if (connectionRetries > 1) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActividadEvento.this);
                            builder.setTitle("¡FALLA DE CONEXIÓN!");
                            builder.setMessage("El canal esta demorando demasiado, int\u00e9ntalo" +
                                    " nuevamente o salga he ingrese de nuevo al evento, si no se soluciona el problema informanos" +
                                    " por nuestras redes sociales Facebook ó Telegram.");
                            builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    loadStream();
                                }
                            });
                            builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!isFinishing()) {
                                        finish();
                                    }
                                }
                            });
                            builder.show();
                        } catch (WindowManager.BadTokenException e) {
                            // la ventana ya no es válida
                        }
                    } else {
                        // loadStream is called before the counter is incremented, so the new
                        // watchdog is posted while the old count is still in place.
                        loadStream();
                        connectionRetries++;
                    }
                }
            }
        }, 20000);
        applyTitle(titleKey);
        applySubtitle(subtitleKey);
        //region URLS_TO_BLOCK
        String keysToBlock = "";
        if (!TextUtils.isEmpty(getOption("keys_to_block"))) {
            keysToBlock = getOption("keys_to_block");
        }
        //endregion
        //region URLS_TO_FIND
        String urlsToFind = "";
        if (!TextUtils.isEmpty(getOption("OPTION_URLS_TO_FIND"))) {
            urlsToFind = getOption("OPTION_URLS_TO_FIND");
            // OPTION_URLS_TO_FIND has four fields separated by "___": the page to load, a Referer,
            // a domain filter and a file extension. The literal text "null" in any of the last
            // three fields keeps that field's default.
            urlParts = urlsToFind.split("___");
            urlToLoad = urlParts[0];

            if(!urlParts[1].equals("null")){
                headers.put("Referer", urlParts[1]);
            }
            if(!urlParts[2].equals("null")){
                domain = urlParts[2];
            }

            if(!urlParts[3].equals("null")){
                extension = urlParts[3];
            }

        } else urlParts = new String[0];

        //endregion
        //region URLS_TO_REPLACE
        String urlsToReplace = "";
        if (!TextUtils.isEmpty(getOption("OPTION_URLS_TO_REPLACE"))) {
            urlsToReplace = getOption("OPTION_URLS_TO_REPLACE");
        }
        //endregion
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(playerWebView, true);
        } else CookieManager.getInstance().setAcceptCookie(true);

        WebSettings settings = playerWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        playerWebView.setWebViewClient(new WebViewClient());
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        settings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");

        playerWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        playerWebView.clearCache(true);

        if (gestureListener == null) {
            gestureListener = new GestureDetector.SimpleOnGestureListener() {
                public boolean onDoubleTap(MotionEvent event) {

                    if (!TextUtils.isEmpty(getOption("onDoubleTap"))) {
                        // The JavaScript from the option is wrapped in an immediately invoked
                        // function and run in the page.
                        String onDoubleTap = "javascript:(function() { " + getOption("onDoubleTap") + "})()";
                        playerWebView.loadUrl(onDoubleTap);
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                public boolean onSingleTapUp(MotionEvent event) {
                    // A tap cancels any pending auto-hide. When controls are shown, a new hide is
                    // scheduled 2.5 s later.
                    handler.removeCallbacks(hideControlsRunnable);
                    if (actionBar.isShowing()) {
                        setControlsVisible(true);
                    } else {
                        setControlsVisible(false);
                        new Handler().postDelayed(hideControlsRunnable, 2500);
                    }
                    return super.onSingleTapUp(event);
                }
            };
        }

        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this, gestureListener);
            gestureDetector.setOnDoubleTapListener(gestureListener);
            gestureDetector.setIsLongpressEnabled(true);
        }
        playerWebView.setOnTouchListener(this);
        playerWebView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // A page script that throws "Uncaught TypeError:" restarts the whole load. This
                // also posts one more watchdog.
                boolean isError = consoleMessage.message().indexOf("Uncaught TypeError:") > -1;
                if (isError) {
                    loadStream();
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        playerWebView.setWebViewClient(new WebViewClient() {
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            public void onPageFinished(WebView webView, String url) {
                if (!TextUtils.isEmpty(getOption("onPageFinished"))) {
                    String onPageFinished = "javascript:(function() { " + getOption("onPageFinished") + "})()";
                    playerWebView.loadUrl(onPageFinished);
                }
                // Page-loading state and keep-screen-on are applied 600 ms after the page
                // finishes, not right away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearPageLoading();
                        keepScreenOn();
                    }
                }, 600);
                super.onPageFinished(webView, url);
            }

            public WebResourceResponse shouldInterceptRequest(WebView webView, final WebResourceRequest request) {
                String url = request.getUrl().toString();
                if ((url.contains(domain) || domain == "vexa.example") && url.matches("\\bhttp.*\\." + extension + "+(?:\\?.*)?")) {
                    streamUrl = url;
                    // This callback runs off the main thread, so the player and WebView are
                    // handled on the UI thread. The finished flag makes sure only the first
                    // matching request starts playback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!finished[0]){
                                PlayerManager.getInstance(ActividadEvento.this).play(streamUrl, streamReferrer, userAgent);
                                PlayerManager.getInstance(ActividadEvento.this).setListener(ActividadEvento.this);
                                // Setting the flag also stops the 20-second watchdog in loadStream
                                // from retrying or showing the failure dialog.
                                finished[0] = true;
                                // The scraping WebView is destroyed once the stream is handed to
                                // the player. After this, playerWebView is null.
                                playerWebView.destroy();
                                playerWebView = null;
                            }
                        }
                    });
                }
                return super.shouldInterceptRequest(webView, url);
            }
        });
        playerWebView.loadUrl(urlToLoad, headers);
        setControlsVisible(true);
        markPageLoading();
    }

    private class UnityBannerListener implements BannerView.IListener {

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

        @Override
        public void onBannerLoaded(BannerView bannerView) {
            Log.d("UnityAdsss", "onBannerLoaded");
        }
    }

    private void clearScreenOn() {
        if (rootView != null) rootView.setKeepScreenOn(false);
        getWindow()
                .getDecorView()
                .setOnSystemUiVisibilityChangeListener(null);
    }

    private void showVolleyError(VolleyError error, Context context) {
        // Personalizar mensaje según tipo de error
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(context,  "TimeoutError: " + error.toString(), Toast.LENGTH_LONG).show();
        } else if (error instanceof AuthFailureError) {
            Toast.makeText(context, "AuthFailureError: " + error.toString(), Toast.LENGTH_LONG).show();
        } else if (error instanceof ServerError) {
            Toast.makeText(context, "ServerError: " + error.toString(), Toast.LENGTH_LONG).show();
        } else if (error instanceof NetworkError) {
            Toast.makeText(context, "NetworkError: " + error.toString(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "Error: " + error.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The channel number is zero-padded to three digits and used as a path segment. For example, 7
     * becomes Constantes.getCanal() + "007/".
     */
    private void requestChannel(int num) {
        String url = Constantes.getCanal();
        String query = String.format("%03d", num);

        Volley.newRequestQueue(activityContext).add(new StringRequest(Request.Method.POST, url + query + "/",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    parseChannelResponse(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(activityContext,"Error: Informenos de este error por favor", Toast.LENGTH_LONG).show();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showVolleyError(error, activityContext);
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("pkg-name", SecurityUtils.encryptRsa(getPackageName(), ActividadEvento.this));
                        headers.put("version",  SecurityUtils.encryptRsa(Constantes.getV(), ActividadEvento.this));
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        try {
                            Date date = Calendar.getInstance().getTime();
                            Map<String, String> postParams = new HashMap<>();
                            String tk = Constantes.getTk();
                            String timestamp = String.valueOf(date);
                            postParams.put("tk", CryptoUtils.encode(cipher.encrypt("application/vexa?" + tk + "?" + timestamp)));
                            postParams.put("uid", CryptoUtils.encode(cipher.encrypt(Constantes.getUid())));
                            return postParams;
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw new AuthFailureError(e.toString());
                        }
                    }
                }
        );
    }

    // ─── PARSE RESPONSE ──────────────────────────────────────────────────
    public void parseChannelResponse(String response) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject canalObject = jsonObject.getJSONObject("canal");

            // The channel URL arrives encrypted and is decrypted with the same CryptoUtils
            // instance used for the request body. The "tipo" field is read but not used.
            String url = new String(cipher.decrypt(canalObject.getString("url")));
            String ua = canalObject.getString("ua");
            canalObject.getInt("tipo");
            PlayerManager.getInstance(ActividadEvento.this).play(url, streamReferrer, ua);
            PlayerManager.getInstance(ActividadEvento.this).setListener(ActividadEvento.this);
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONException(e.toString());
        }
    }

    // Overridable placeholders
    public void applyTitle(String title) {}
    public void applySubtitle(String subtitle) {}
    public String getOption(String key) {
        // A missing key or a null map gives an empty string, never null. Callers test the result
        // with TextUtils.isEmpty.
        return (options != null && options.containsKey(key)) ? options.get(key) : "";
    }

    public void clearPageLoading() {
        // The check before assigning has no effect on the result. The flag simply ends up false.
        if (pageLoading) pageLoading = false;
    }

    public void keepScreenOn() {
        // This also clears the system UI visibility listener before keeping the screen on.
        clearScreenOn();
        if (rootView != null) rootView.setKeepScreenOn(true);
    }

    public void markPageLoading() {
        if (!pageLoading) pageLoading = true;
    }

    @Override
    public void onChannelSelected(Integer index) {
    }

    @Override
    public void onStreamError() {
        // The static retryCount allows four silent reloads, at counts 0 to 3. The fifth error
        // shows the dialog. Because the counter is reset only in onCreate, the retries from the
        // dialog's button keep counting up.
        if (retryCount <= 3) {
            PlayerManager.getInstance(ActividadEvento.this).play(streamUrl, streamReferrer, userAgent);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText("Reintentando...");
            isRetrying = true;
        } else {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(playerView.getContext());
                builder.setTitle("¡FALLA DE CONEXIÓN!");
                builder.setMessage("Por favor int\u00e9ntalo nuevamente o salga he " +
                        "ingrese de nuevo al canal, si no se soluciona el problema informanos por " +
                        "nuestras redes sociales Facebook ó Telegram.");
                builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PlayerManager.getInstance(ActividadEvento.this).play(streamUrl, streamReferrer, userAgent);
                    }
                });
                builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(!isFinishing()){
                            ActividadEvento.this.finish();
                        }
                    }
                });

                builder.show();
            } catch (WindowManager.BadTokenException e) {
                // la ventana ya no es válida
            }
        }
        retryCount++;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(keyCode, event);
            // DPAD_DOWN hides the controls and then falls through to the default handling.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                setControlsVisible(false);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void setControlsVisible(boolean visible) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the security check trips, the layout is never set. Only the warning dialog is
        // shown.
        if (SecurityUtils.checkBlockedApps(true, this)) {
            showVpnWarning();
            return;
        }
        MobileAds.initialize(this, Constantes.getPUBID());
        setContentView(R.layout.actividad_evento);
        setupToolbar();

        Bundle bundle = getIntent().getExtras();
        webUrl = bundle.getString("URLWEB");
        optionsString = bundle.getString("OPCIONES");
        playerView = findViewById(R.id.video_view);
        // The static retry state and activityContext carry over between launches, so they are
        // reset for each new activity.
        retryCount = 0;
        isRetrying = false;
        connectionRetries = 0;
        activityContext = this;

        ProgressBar exoBuffering = findViewById(R.id.exo_buffering);
        TextView exoLive = findViewById(R.id.exo_live);
        TextView exoTitle = findViewById(R.id.txt_title);
        DefaultTimeBar exoTimeBar = findViewById(R.id.exo_progress);
        final TextView exoPosition = findViewById(R.id.exo_position);
        final TextView exoDuration = findViewById(R.id.exo_duration);
        ImageView iconList = findViewById(R.id.lista_canales);
        ImageView iconFullscreen = findViewById(R.id.exo_fullscreen_icon);
        ImageView iconResize = findViewById(R.id.exo_resize_icon);
        final TextView patrocinado = findViewById(R.id.patrocinado);
        final ImageView options = findViewById(R.id.c_opt);
        final ImageView lock = findViewById(R.id.c_lock);
        findViewById(R.id.barra_inf).setVisibility(View.VISIBLE);
        findViewById(R.id.c_lock).setVisibility(View.INVISIBLE);

        // Mostrar el nombre del canal
        exoTitle.setText(channelTitle);

        // Mostrar el PATROCINADOR DEL CANAL
        patrocinado.setText(sponsorPrefix + sponsorText);

        progressText = findViewById(R.id.textoProgressBar);
        progressText.setVisibility(View.GONE);
        options.setVisibility(View.VISIBLE);

        exoTimeBar.setVisibility(View.INVISIBLE);
        exoPosition.setVisibility(View.GONE);
        exoDuration.setVisibility(View.GONE);
        iconList.setVisibility(View.GONE);
        iconFullscreen.setVisibility(View.VISIBLE);
        lock.setVisibility(View.GONE);

        createFullscreenDialog();
        setupFullscreenButton();

        Constantes.setDRM(drmKey);
        playerWebView = findViewById(R.id.webView);
        // The shutter view is looked up by name, so this keeps working even though it is defined
        // in the player library's layout.
        findViewById(getResources().getIdentifier("exo_shutter", "id", getPackageName())).setBackgroundColor(Color.rgb(0, 0, 0));
        playerView.setPlayer(
                PlayerManager.getInstance(this).attachViews(exoBuffering, exoLive, exoTimeBar, exoPosition, exoDuration, streamQuality, progressText, playerType).getPlayer()
        );
        playerView.setKeepScreenOn(true);
        // Player type 4 first loads a web page in the hidden WebView and captures the stream URL
        // from its requests. Every other type plays streamUrl directly.
        if (playerType == 4) {
            streamSource = streamUrl;
            titleKey = "munix_player_title";
            subtitleKey = "munix_player_subtitle";
            this.options = new HashMap<>();
            // The whole stream URL is used as the four-part URLS_TO_FIND option that loadStream
            // splits.
            this.options.put("OPTION_URLS_TO_FIND", streamSource);
            headers = new HashMap<>();
            loadStream();
        } else {
            PlayerManager.getInstance(this).play(streamUrl, streamReferrer, userAgent);
            PlayerManager.getInstance(this).setListener(this);
        }

        iconFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFullscreen) {
                    enterFullscreen();
                } else {
                    exitFullscreen();
                }
            }
        });
        findViewById(R.id.cast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance(ActividadEvento.this).openInExternalPlayer();
            }
        });
        // Botón para volver
        findViewById(R.id.btn_atras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // BOTON TAMAÑO DE LA IMAGEN
        iconResize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resizeToggle = !resizeToggle;

                // The resize mode cycles 1, 2, 3, 0, 1 and so on. The value is applied first and
                // incremented after, and 4 wraps back to 0 before it is applied.
                if(resizeMode == 4) {
                    resizeMode = 0;
                }
                playerView.setResizeMode(resizeMode);
                resizeMode++;
            }
        });

        final boolean[] state = {false};
        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(state[0]) {
                    lock.setImageResource(R.drawable.unlocked);
                        findViewById(R.id.barra_inf).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_atras).setVisibility(View.VISIBLE);
                        findViewById(R.id.txt_title).setVisibility(View.VISIBLE);
                        findViewById(R.id.barra_sup).setBackgroundResource(R.color.barras);
                        options.setVisibility(View.VISIBLE);
                } else {
                    lock.setImageResource(R.drawable.locked);
                        findViewById(R.id.barra_inf).setVisibility(View.INVISIBLE);
                        findViewById(R.id.btn_atras).setVisibility(View.INVISIBLE);
                        findViewById(R.id.txt_title).setVisibility(View.INVISIBLE);
                        findViewById(R.id.barra_sup).setBackgroundResource(R.color.transparent);
                        options.setVisibility(View.INVISIBLE);
                }
            state[0] = !state[0];
            }
        });
        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] urlsToFind = optionsString.split("___");
                final List<String> adapterlistCanal;

                // OPCIONES holds two comma lists separated by "___": channel numbers first and
                // their labels second. The lists line up by index. With only one part, the button
                // does nothing.
                if(urlsToFind.length > 1){
                    final String[] opciones = urlsToFind[1].split(",");
                    final String[] canales = urlsToFind[0].split(",");
                    List<String> adapteropciones = Arrays.asList(opciones);
                    adapterlistCanal = Arrays.asList(canales);
                    final CharSequence[] charSequencesopciones = adapteropciones.toArray(new CharSequence[adapteropciones.size()]);

                    new AlertDialog.Builder(ActividadEvento.this)
                            .setTitle("Elegir otra opción")
                            .setSingleChoiceItems(charSequencesopciones, selectedOption, null)
                            .setPositiveButton("Reproducir", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    // Choosing the option that is already selected does not
                                    // request the channel again.
                                    if(selectedOption != selectedPosition){
                                        // The channel entry must be a decimal integer, or parseInt
                                        // throws here.
                                        int canal = Integer.parseInt(adapterlistCanal.get(selectedPosition));
                                        requestChannel(canal);
                                        exoTitle.setText(opciones[selectedPosition]);
                                    }
                                    selectedOption = selectedPosition;
                                }
                            }).setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });
        eventWebView = findViewById(R.id.wvEvento);
        eventWebView.setWebViewClient(new SameViewWebClient());
        //Creamos el AdView
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Constantes.getPUB02());
        AdRequest adRequest = new AdRequest.Builder().build();

        // Verifica si se deben mostrar anuncios
        if (Constantes.getPub().equals("true")) {
            // Inicializa el primer AdView
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(Constantes.getPUB02());

            // Si el AdSize o el AdUnitId están establecidos, carga el anuncio
            if ((adView.getAdSize() != null) || (adView.getAdUnitId() != null)) {
                adView.loadAd(adRequest);
            }
            // Añade el primer AdView al layout
            LinearLayout adContainer = findViewById(R.id.adView);
            adContainer.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }
                @Override
                public void onAdFailedToLoad(int i) {
                    // Si el banner falla verifica el tipo y carga otro
                    if(Constantes.getPUBTIPO() == 1){
                        loadAppodealBanner();
                    } else if(Constantes.getPUBTIPO() == 2){
                        // adFallbackEnabled starts true and is never changed here, so the AdColony
                        // path is not taken.
                        if(!adFallbackEnabled) {
                            loadAdColonyBanner();
                        }
                    } else{
                        loadUnityBanner();
                    }
                }
                @Override
                public void onAdOpened() {
                }
                @Override
                public void onAdClicked() {
                    //no hacer nada
                }
                @Override
                public void onAdLeftApplication() {
                    //no hacer nada
                }
                @Override
                public void onAdClosed() {
                    //no hacer nada
                }
            });
        }
        loadWebPage();
    }

    // ─── RESUME / PAUSE / RESTART ────────────────────────────────────────────
    @Override protected void onRestart() {
        super.onRestart();
        if (SecurityUtils.checkBlockedApps(true, getApplicationContext())) showVpnWarning();
    }

    @Override protected void onResume() {
        super.onResume();
        if (SecurityUtils.checkBlockedApps(true, this)) {
            showVpnWarning();
            return;
        }
        PlayerManager.getInstance(ActividadEvento.this).resume();
    }

    @Override protected void onPause() {
        super.onPause();
        // The player is released on every pause, unless the security warning is shown instead.
        // onResume then resumes it.
        if (SecurityUtils.checkBlockedApps(true, this)) {
            showVpnWarning();
            return;
        }
        PlayerManager.getInstance(this).pause();
    }

    private void showVpnWarning() {
        runOnUiThread(new Runnable() { public void run() {
            AlertDialog.Builder b = new AlertDialog.Builder(ActividadEvento.this);
            b.setMessage("No puede utilizar la aplicacion si tienes una VPN, SNIFFER o Bloqueador de publicidad activa.");
            // The dialog cannot be cancelled, so the only way out is one of its two buttons.
            b.setCancelable(false);
            // Uninstall targets the package named by Constantes.getPCKBLOCK() and then closes the
            // activity. Exit moves the task back and ends the process.
            b.setPositiveButton("DESINSTALAR", new DialogInterface.OnClickListener() { public void onClick(DialogInterface d, int w) { SecurityUtils.uninstallPackage(getApplicationContext(), Constantes.getPCKBLOCK()); finish(); } });
            b.setNegativeButton("SALIR", new DialogInterface.OnClickListener() { public void onClick(DialogInterface d, int w) { moveTaskToBack(true); android.os.Process.killProcess(android.os.Process.myPid()); System.exit(1); } });
            b.show();
        }});
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        PlayerManager.getInstance(this).pause();
        if (this.pendingDialog != null) {
            pendingDialog.dismiss();
        }
    }

    private class SameViewWebClient extends WebViewClient {
        /**
         * Every link is loaded inside the same event WebView instead of opening another app.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    }
    private void loadWebPage() {
        eventWebView.loadUrl(webUrl);
        eventWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        eventWebView.getSettings().setJavaScriptEnabled(true);
        eventWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 8.1.0; Redmi 5 Build/OPM1.171019.026; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/73.0.3683.90 Mobile Safari/537.36");
        eventWebView.getSettings().setDomStorageEnabled(true);
        eventWebView.requestFocus();
    }


    // ─── ADCOLONY BANNER ────────────────────────────────────────────────
    private void requestAdColonyView() {
        adColonyOptions = new AdColonyAdOptions();
        AdColony.requestAdView(Constantes.getPUBC1(), adColonyListener, AdColonyAdSize.BANNER, adColonyOptions);
    }

    private void scheduleHideUi() {
        mainHandler.postDelayed(immersiveRunnable, 300);
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    // ─── FULLSCREEN ───────────────────────────────────────────────────────────
    private void enterFullscreen() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink));
        isFullscreen = true;
        fullscreenDialog.show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        fullscreenFlag = true;
        scheduleHideUi();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The window regains focus after dialogs or app switches. In fullscreen, immersive mode is
        // posted again because the system bars may have come back.
        if (hasFocus && fullscreenFlag) {
            scheduleHideUi();
        }
    }
}
