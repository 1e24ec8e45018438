/*
 * Shows a movie's detail screen from intent extras, lets the user pick a playback link, and routes
 * that link to a player activity, an external viewer or a Cast device, with ads from several
 * networks shown around these steps. onCreate fills the collapsing header, cast and synopsis text
 * with expandable spans, loads the background and poster images, and loads a Facebook comments box
 * into a WebView. The floating button opens a link picker; the chosen index reaches playVideo,
 * which decodes the entry and launches playback either at once or after an interstitial closes or
 * fails. The shared loadingDialog is created by the picker and dismissed by whichever ad or
 * playback path finishes first. SecurityUtils.checkBlockedApps is checked on create, pause,
 * restart and resume, and a positive result shows a blocking dialog.
 */
package com.app.go.player.actividades;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import com.app.go.player.utilidades.CryptoUtils;
import com.app.go.player.utilidades.SecurityUtils;
import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActividadDetallePelicula extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static flag that MovieLinksClickListener resets to false on each tap; no code shown here
     * reads it.
     */
    static boolean linksLoading = false;
    /**
     * Inserted into the Facebook SDK script URL as the appId parameter when building the comments
     * HTML.
     */
    public static String fbAppId = "YOUR_FACEBOOK_APP_ID";
    /**
     * Serves both as the origin passed to loadDataWithBaseURL and as the start of the data-href
     * that identifies this movie's comment thread.
     */
    public static String baseUrl = "http://www.site.example";
    public static String moviePath = "/pelicula";
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    /**
     * Progress dialog created by LanguageChoiceListener before playVideo runs; ad callbacks and
     * playback paths dismiss it, so several methods here assume it is non-null once a link has
     * been chosen.
     */
    ProgressDialog loadingDialog;
    InterstitialAd interstitialAd;
    private AdView adView;
    private FrameLayout webviewFrame;
    WebView commentsWebView;
    WebView popupWebView;
    /**
     * Base64 form of the movie title, kept so the comments box can be rebuilt after the Facebook
     * login popup closes.
     */
    private String encodedTitle;
    private ProgressBar loadingBar;
    private RelativeLayout adContainer;
    private AdColonyAdViewListener adColonyBannerListener;
    private AdColonyAdOptions bannerAdOptions;
    private AdColonyAdOptions adColonyInterstitialOptions;
    private AdColonyAdView adColonyBannerView;
    private AdColonyInterstitial adColonyInterstitial;
    private AdColonyInterstitialListener adColonyInterstitialListener;
    /**
     * Starts true and is set to false once an interstitial or video ad has been shown or
     * requested; the AdMob banner fallback for network type 2 only shows the AdColony banner after
     * this becomes false.
     */
    private boolean adNotShown = true;

    BannerView unityBanner;
    private CastSession castSession;
    /**
     * Type of the chosen link, read from its "tipo" field in playVideo: 1 opens an external
     * viewer, 0 and any other value use VideoWebPlayerActivity, and only 0 may be sent to a Cast
     * device.
     */
    int videoType=0;
    int downloadEnabled=0;
    /**
     * URL of the randomly chosen header image, reused as the Cast thumbnail and as the
     * IMAGEN_FONDO extra for the player.
     */
    String backgroundUrl = "";
    String posterUrl = "";
    CryptoUtils cryptoUtils = new CryptoUtils();
    private CastContext castContext = null;

    /**
     * Configures AdColony, builds the listener that places a filled banner into ad_container, and
     * then requests a banner; the listener must be assigned before requestAdColonyBanner, which
     * passes this field to AdColony.
     */
    private void showAdColonyBanner() {
        Log.d("mibanner", "adco");
        adContainer = findViewById(R.id.ad_container);
        adContainer.setVisibility(View.VISIBLE);
        AdColony.configure(this, new AdColonyAppOptions(),
                Constantes.getPUBCI(),
                Constantes.getPUBC1());
        adColonyBannerListener = new AdColonyAdViewListener() {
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

            @Override
            public void onRequestFilled(AdColonyAdView ad) {
                // Adds the delivered banner to the container and keeps a reference so a later call
                // can remove it before requesting again.
                adContainer.addView(ad);
                adColonyBannerView = ad;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
            }
        };

        // Removes the previously filled banner so repeated calls do not stack views in the
        // container.
        if(adContainer.getChildCount()>0){
            adContainer.removeView(adColonyBannerView);
        }
        requestAdColonyBanner();
    }

    /**
     * Shows the Appodeal banner in appodealBannerView; the isLoaded result is discarded.
     */
    private void showAppodealBanner() {
        Log.d("mibanner", "appo");
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(this, Appodeal.BANNER_VIEW);
        Appodeal.isLoaded(Appodeal.BANNER);
    }
    BannerListener bannerListener = new BannerListener();
    RelativeLayout topBannerContainer;
    /**
     * Loads a 320x50 Unity banner and puts it into the top container after clearing any earlier
     * views there.
     */
    private void showUnityBanner() {
        unityBanner = new BannerView(this, "Banner", new UnityBannerSize(320, 50));
        unityBanner.setListener(bannerListener);
        unityBanner.load();
        topBannerContainer = findViewById(R.id.topBanner);
        topBannerContainer.removeAllViews();
        topBannerContainer.addView(unityBanner);
        topBannerContainer.setVisibility(View.VISIBLE);
    }

    private class BannerListener implements BannerView.IListener{

        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
            Log.d("UnityAdsss", "onBannerLoaded");
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
            Log.d("UnityAdsss", "onBannerFailedToLoad");
        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {
            Log.d("UnityAdsss", "onBannerClick");
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            Log.d("UnityAdsss", "onBannerLeftApplication");
        }

    }

    /**
     * Dismisses the loading dialog when a Unity video ad starts, finishes or fails, so playback
     * can be launched without the spinner staying on screen.
     */
    private class UnityAdsListener implements IUnityAdsListener{

        @Override
        public void onUnityAdsReady(String s) {
            Log.d("UnityAdsss", "onUnityAdsReady");
        }

        @Override
        public void onUnityAdsStart(String s) {
            Log.d("UnityAdsss", "onUnityAdsStart");
            if(loadingDialog!= null){
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            Log.d("UnityAdsss", "onUnityAdsFinish");
            if(loadingDialog!= null){
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.d("UnityAdsss", "onUnityAdsError");
            if(loadingDialog!= null){
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Returns true only when Google Play services reports SUCCESS; every other status is logged as
     * an error and yields false, which keeps initCastContext from touching the Cast framework.
     */
    private boolean checkGooglePlayServices(){
        final int googlePlayServicesCheck = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        switch (googlePlayServicesCheck) {
            case ConnectionResult.SUCCESS:
                Log.i("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(googlePlayServicesCheck));
                return true;

            default:
                Log.e("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(googlePlayServicesCheck));
                return false;
        }
    }

    /**
     * Configures AdColony for interstitials with the user ID and fixed metadata, and prepares the
     * options and listener used by AdColony.requestInterstitial; it must run before that request,
     * as playVideo does.
     */
    private void setupAdColonyInterstitial() {
        Log.d("AdColonyDemo", "interAdColony");
        AdColony.configure(this, new AdColonyAppOptions()
                        .setUserID(Constantes.getUid())
                        .setKeepScreenOn(true),
                Constantes.getPUBCI(),
                Constantes.getPUBC2());
        AdColonyUserMetadata metadata = new AdColonyUserMetadata()
                .setUserAge(26)
                .setUserEducation("bachelors_degree")
                .setUserGender("male");
        adColonyInterstitialOptions = new AdColonyAdOptions()
                .setUserMetadata(metadata);

        adColonyInterstitialListener = new AdColonyInterstitialListener() {


            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                Log.d("AdColonyDemo", adNotShown+"");
                adColonyInterstitial = ad;
                adColonyInterstitial.show();
                adNotShown = false;
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
                Log.d("AdColonyDemo", "onRequestFilled");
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

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                Log.d("AdColonyDemo", "onOpened");
            }
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                AdColony.requestInterstitial(Constantes.getPUBC2(), this, adColonyInterstitialOptions);
                Log.d("AdColonyDemo", "onExpiring");
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles window.open from the comments page by creating a child WebView on top of the
     * comments inside webviewFrame, so Facebook login and similar popups render in-app.
     */
    class PopupChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            popupWebView = new WebView(getApplicationContext());
            popupWebView.setVerticalScrollBarEnabled(false);
            popupWebView.setHorizontalScrollBarEnabled(false);
            popupWebView.setWebViewClient(new CustomWebViewClient());
            // Reuses this client so a popup can open further popups, each stacked in the same
            // frame.
            popupWebView.setWebChromeClient(this);
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setDomStorageEnabled(true);
            popupWebView.getSettings().setSupportZoom(false);
            popupWebView.getSettings().setBuiltInZoomControls(false);
            popupWebView.getSettings().setSupportMultipleWindows(true);
            popupWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            webviewFrame.addView(popupWebView);
            // The WebView receives the new window through the transport object in resultMsg, and
            // sendToTarget tells it the child is ready; returning true confirms that a window was
            // created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Removes the popup when its page calls window.close, uncovering the comments view
            // again.
            webviewFrame.removeView(window);
        }
    }

    /**
     * Configures the comments WebView, including JavaScript, DOM storage, popup support and
     * third-party cookies, then loads HTML that pulls in the Facebook SDK and a comments widget
     * keyed to this movie's encoded title.
     */
    private void loadComments(String encodedTitle) {
        commentsWebView.setWebViewClient(new CustomWebViewClient());
        commentsWebView.setWebChromeClient(new PopupChromeClient());
        commentsWebView.getSettings().setJavaScriptEnabled(true);
        commentsWebView.getSettings().setAppCacheEnabled(true);
        commentsWebView.getSettings().setDomStorageEnabled(true);
        commentsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        commentsWebView.getSettings().setSupportMultipleWindows(true);
        commentsWebView.getSettings().setSupportZoom(false);
        commentsWebView.getSettings().setBuiltInZoomControls(false);
        commentsWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Mixed-content mode and third-party cookie settings exist only from Lollipop on, so older
        // devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            commentsWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            cookieManager.setAcceptThirdPartyCookies(commentsWebView, true);
        }
        String commentBoxHTML = "<!doctype html> <html lang=\"es\"> <head></head> <body> <div id=\"fb-root\"></div> <script>(function(d, s, id) { " +
                "var js, fjs = d.getElementsByTagName(s)[0]; if (d.getElementById(id)) return; js = d.createElement(s); js.id" +
                " = id; js.src = \"https://connect.facebook.net/es_LA/sdk.js#xfbml=1&version=v2.8&appId=" + fbAppId + "\"; fjs.parentNode" +
                ".insertBefore(js, fjs); }(document, 'script', 'facebook-jssdk'));</script> <div class=\"fb-comments\" data-href=\"" + baseUrl + moviePath + "?id=" +
                encodedTitle + "\" data-numposts=\"10\" data-width=\"100%\" data-mobile=\"true\" data-order-by=\"reverse_time\"></div> </body> </html>";
        // baseUrl is the page origin; the SDK script is always fetched over https.
        commentsWebView.loadDataWithBaseURL(baseUrl, commentBoxHTML, "text/html", "UTF-8", null);
        commentsWebView.setMinimumHeight(200);
    }

    private class CustomWebViewClient extends WebViewClient {

        /**
         * Hides the loading bar after any page load; when the URL is Facebook's close_popup reload
         * page, it rebuilds the comments box 600 ms later so a new login state is shown.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String host = Uri.parse(url).getHost();
            setLoading(false);
            if (url.contains("/plugins/close_popup.php?reload")) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadComments(encodedTitle);
                    }
                }, 600);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Only clears the loading indicator.
            setLoading(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every other host means the WebView does not load those URLs, and
            // nothing in this class opens them elsewhere.
            String host = Uri.parse(url).getHost();
            // Only Facebook mobile pages are loaded inside the WebView
            return !"m.facebook.com".equals(host);
        }
    }

    /**
     * Does nothing without a current Cast session or remote media client; otherwise starts the
     * media on the receiver with autoplay on, from position 0.
     */
    private void castMedia(MediaInfo mSelectedMedia) {
        if (castSession == null) {
            return;
        }
        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        remoteMediaClient.load(mSelectedMedia, true, 0);
    }

    /**
     * Reads movie fields from the intent extras, so the launching code must supply NOMBRE, BIO,
     * IMAGEN, IMAGENES, URLVIDEO, DURACION, PUNTUACION and the other keys; DURACION must be a
     * whole number of seconds and PUNTUACION a float, or parsing throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the check is positive the layout is never set and the rest of setup is skipped;
        // only the warning dialog is shown.
        if(SecurityUtils.checkBlockedApps(true, this)){
            showVpnWarning();
        }else{
            setContentView(R.layout.activity_detail);
            MobileAds.initialize(this,
                    Constantes.getPUBID());
            // Network type 3 uses Unity Ads, so the Unity SDK is initialised here for the video
            // ads shown later from playVideo.
            if(Constantes.getPUBTIPO()==3){
                UnityAds.addListener(new UnityAdsListener());
                UnityAds.initialize(this, Constantes.getPUBUI(), false);
            }
            // Ads are enabled only when getPub returns the exact string "true"; the AdMob banner
            // is tried first.
            if (Constantes.getPub().equals("true")) {
                adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(Constantes.getPUB02());
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                    adView.loadAd(adRequest);
                }
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
                adContainer.addView(adView);
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if(Constantes.getPUBTIPO()==1){
                            showAppodealBanner();
                        }else if(Constantes.getPUBTIPO()==2){
                            if(!adNotShown) {
                                showAdColonyBanner();
                            }
                        }else{
                            showUnityBanner();
                        }

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

            }
            Toolbar calificacionesToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(calificacionesToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            collapsingToolbar = findViewById(R.id.collapsing_toolbar);
            collapsingToolbar.setCollapsedTitleTextAppearance(R.style.TextAppearance_MyApp_Title_Collapsed);
            collapsingToolbar.setExpandedTitleTextAppearance(R.style.TextAppearance_MyApp_Title_Expanded);

            Bundle arguments = getIntent().getExtras();
            final String movieName = arguments.getString("NOMBRE");
            String movieBio = arguments.getString("BIO");
            String moviePoster = arguments.getString("IMAGEN");
            posterUrl=moviePoster;
            String movieImages = arguments.getString("IMAGENES");
            String movieVideo = arguments.getString("URLVIDEO");
            String movieDirector = arguments.getString("DIRECTOR");
            String movieElenco = arguments.getString("ELENCO");
            String movieGenres = arguments.getString("GENEROS");
            String movieYear = arguments.getString("ANIO");
            String movieRate = arguments.getString("PUNTUACION");
            String movieDuration = arguments.getString("DURACION");
            arguments.clear();

            collapsingToolbar.setTitle(movieName);
            appBarLayout = findViewById(R.id.app_bar_layout);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

                boolean titleShown = false;

                // Use this variable to hold the overall scroll range
                int scrollRange = -1;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Caches the total scroll range on the first callback so each later offset is
                    // compared against the same value.
                    if (scrollRange == -1) {
                        scrollRange = appBarLayout.getTotalScrollRange();
                    }

                    // The header is fully collapsed when the offset equals minus the range, for
                    // example a range of 400 and an offset of -400.
                    if (scrollRange + verticalOffset == 0) {
                        collapsingToolbar.setTitle(movieName);
                        titleShown = true;
                    } else if (titleShown) {
                        collapsingToolbar.setTitle(movieName);
                        titleShown = false;
                    }
                }
            });

            FloatingActionButton floatingActionButton = findViewById(R.id.fab);
            // The URLVIDEO extra is a JSON array of links; the button opens a picker built from
            // it.
            floatingActionButton.setOnClickListener(new MovieLinksClickListener(ActividadDetallePelicula.this, movieVideo, movieName));
            TextView moviegenre = findViewById(R.id.movieGenres);
            moviegenre.setText(Html.fromHtml("<b>Género:</b> " + movieGenres));
            TextView movieburl = findViewById(R.id.movieDirector);
            movieburl.setText(Html.fromHtml("<b>Director:</b> " + movieDirector));
            TextView movieElencoURL = findViewById(R.id.movieElenco);
            String elenco = "Elenco: " + movieElenco;
            // Truncates long cast lists: "Elenco: " is 8 characters, so 185 kept characters plus
            // "... " end at index 189 and "Ver más" (7 characters) spans 189 to 196, which is
            // where the toggle and blue colour are applied.
            if (elenco.length() > 185) {
                String shortElenco = elenco.substring(0, 185) + "... ";
                String fullElenco = elenco + " ";
                SpannableString ss = new SpannableString(shortElenco + "Ver más");
                ss.setSpan(new CastToggleSpan(this, fullElenco, movieElencoURL, ss), 189, 196, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.BLUE), 189, 196, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Bolds the first 7 characters, the label "Elenco:".
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, 0);
                movieElencoURL.setText(ss);
                movieElencoURL.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                SpannableString ss = new SpannableString(elenco);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, 0);
                movieElencoURL.setText(ss);
                movieElencoURL.setMovementMethod(LinkMovementMethod.getInstance());
            }
            TextView movieSinopsis = findViewById(R.id.descripcion);
            // Same scheme for the synopsis: 300 characters plus "... " put "Ver más" at 304 to
            // 311.
            if (movieBio.length() > 300) {
                String subtext = movieBio.substring(0, 300) + "... ";
                String fulltext = movieBio + " ";
                SpannableString ss = new SpannableString(subtext + "Ver más");
                ss.setSpan(new DescriptionToggleSpan(this, fulltext, movieSinopsis, ss), 304, 311, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.BLUE), 304, 311, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                movieSinopsis.setText(ss);
                movieSinopsis.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Short synopses are rendered as HTML, while truncated ones above are shown as
                // plain spannable text.
                movieSinopsis.setText(Html.fromHtml(movieBio));
            }
            TextView movieAnio = findViewById(R.id.movieAnio);
            movieAnio.setText(Html.fromHtml("<b>" + movieYear + "</b>"));
            TextView movieduracion = findViewById(R.id.movieDuracion);
            // DURACION is in seconds and shown in whole minutes, so "5400" becomes "90 min" and
            // "5399" becomes "89 min".
            movieduracion.setText(Html.fromHtml("<b>" + TimeUnit.SECONDS.toMinutes(Integer.parseInt(movieDuration)) + " min</b>"));
            RatingBar rating = findViewById(R.id.movieRating);
            rating.setRating(Float.parseFloat(movieRate));
            try {
                JSONArray jsonarray = new JSONArray(movieImages);
                Random random = new Random();
                // Picks a random header image and stores it in backgroundUrl as well; for an empty
                // array the bound becomes 1, index 0 is out of range, getString throws
                // JSONException, and neither image is loaded.
                String url = backgroundUrl = jsonarray.getString(random.nextInt(jsonarray.length() == 0 ? 1 : jsonarray.length()));
                ImageView backgroundImage = (ImageView) findViewById(R.id.image);
                ImageView posterImage = (ImageView) findViewById(R.id.moviePoster);
                Picasso.get().load(url).into(backgroundImage);
                Picasso.get().load(moviePoster).into(posterImage);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            commentsWebView = findViewById(R.id.commentsView);
            webviewFrame = findViewById(R.id.webview_frame);

            loadingBar = findViewById(R.id.progressBar);
            loadingBar.setVisibility(View.VISIBLE);
            setLoading(true);
            try {

                // The title's UTF-8 bytes are Base64-encoded so it can sit in the comments URL
                // query and be reused when the box reloads.
                encodedTitle = Base64.encodeToString(movieName.getBytes("UTF-8"), Base64.DEFAULT);
                loadComments(encodedTitle);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause(){
        super.onPause();
        if(SecurityUtils.checkBlockedApps(true, this)){
            showVpnWarning();
        }
    }
    @Override
    protected void onRestart(){
        super.onRestart();
        if(SecurityUtils.checkBlockedApps(true, getApplicationContext())){
            showVpnWarning();
        }
    }
    @Override
    protected void onResume(){
        super.onResume();
        if(SecurityUtils.checkBlockedApps(true, this)){
            showVpnWarning();
        }
    }

    /**
     * Shows or hides the progress bar and invalidates the options menu so it is rebuilt with the
     * new state.
     */
    private void setLoading(boolean enabled) {
        if (enabled) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
        invalidateOptionsMenu();
    }

    /**
     * Posts to the UI thread so it can be called from any lifecycle callback; the dialog cannot be
     * dismissed without choosing a button.
     */
    private void showVpnWarning(){
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder altBldr = new AlertDialog.Builder(ActividadDetallePelicula.this);
                altBldr.setMessage("No puede utilizar la aplicacion si tienes una VPN, SNIFFER o Bloqueador de publicidad activa.");
                altBldr.setCancelable(false).setPositiveButton("DESINSTALAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Asks SecurityUtils to uninstall the package named by
                        // Constantes.getPCKBLOCK, then closes this screen.
                        SecurityUtils.uninstallPackage(getApplicationContext(), Constantes.getPCKBLOCK());
                        finish();
                    }
                }).setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the task to the background and ends the process, so the app stops
                        // completely rather than returning to an earlier screen.
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                });
                altBldr.show();
            }
        });

    }
    /**
     * Requires interstitialAd to have been created by playVideo; it shows the ad only when loading
     * has finished.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Shows the Unity "video" placement if ready, then dismisses the loading dialog either way, so
     * loadingDialog must exist.
     */
    public void showUnityVideoAd(){
        if(UnityAds.isReady("video")){
            Log.d("UnityAdsss", "ejecutando...");
            UnityAds.show(this, "video");
            adNotShown = false;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reads the link at index from the JSON array, runs its url and onPageFinished fields through
     * cryptoUtils.decrypt, builds Cast media info, and then plays at once when ads are off or
     * after an interstitial closes or fails when they are on. Any exception, such as a missing
     * field or a bad index, is caught and the loading dialog is dismissed, so the dialog must
     * already exist.
     */
    public void playVideo(String linksJson, String title, String casturl, int index) {
        try {
            JSONArray jsonarray = new JSONArray(linksJson);
            JSONObject videoObject = jsonarray.getJSONObject(index);
            final String[] location = {videoObject.get("url").toString()};
            // Each entry must have numeric "tipo", "descargar" and "cast" fields; a non-numeric
            // value throws and lands in the catch blocks.
            videoType=Integer.parseInt(jsonarray.getJSONObject(index).get("tipo").toString());
            downloadEnabled=Integer.parseInt(jsonarray.getJSONObject(index).get("descargar").toString());
            Integer.parseInt(jsonarray.getJSONObject(index).get("cast").toString());
            location[0] = jsonarray.getJSONObject(index).get("url").toString();
            location[0] = new String(cryptoUtils.decrypt(location[0]));
            String ofp = jsonarray.getJSONObject(index).get("onPageFinished").toString();
            ofp= new String(cryptoUtils.decrypt(ofp));
            String mimeVideo="video/mp4";
            // Links containing ".m3u8" are sent to Cast as HLS; every other link is labelled MP4.
            if(location[0].contains(".m3u8")){
                mimeVideo="application/x-mpegURL";
            }
            castContext = initCastContext(this);
            if(castContext!=null){
                castSession = castContext.getSessionManager().getCurrentCastSession();
            }
            // The Cast metadata uses the header image picked in onCreate as its thumbnail.
            MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

            mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
            mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, "Pelicula");
            mediaMetadata.putString(MediaMetadata.KEY_ALBUM_ARTIST, "");
            mediaMetadata.addImage(new WebImage(Uri.parse(backgroundUrl)));
            MediaInfo.Builder mediaBuilder = new MediaInfo.Builder(location[0]);
            mediaBuilder.setContentType(mimeVideo);
            mediaBuilder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
            mediaBuilder.setMetadata(mediaMetadata);
            MediaInfo mediaInfo = mediaBuilder.build();

            if(castSession==null) {
                ActividadEvento.createIntent(this, location[0], "", "", title, casturl, "pelicula", videoType, "", "");
            }
            final Intent intent;
            if(videoType==0) {
                intent = new Intent(this, VideoWebPlayerActivity.class);
                Bundle extras = new Bundle();
                extras.putString("VIDEO_URL", location[0]);
                extras.putString("VIDEO_NOMBRE", title);
                extras.putString("VIDEO_UA", casturl);
                extras.putInt("VIDEO_TIPO", videoType);
                extras.putInt("VIDEO_DESCARGAR", downloadEnabled);
                extras.putString("VIDEO_OFP", ofp);
                extras.putString("VIDEO_CAT", "pelicula");
                extras.putString("IMAGEN_FONDO", backgroundUrl);
                extras.putString("IMAGEN_PORTADA", posterUrl);
                intent.putExtras(extras);
                extras.clear();
            }else if(videoType==1){
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(location[0]));
                startActivity(viewIntent);
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                return;
            }else{
                intent = new Intent(this, VideoWebPlayerActivity.class);
                Bundle extras = new Bundle();
                extras.putString("VIDEO_URL", location[0]);
                extras.putString("VIDEO_NOMBRE", title);
                extras.putString("VIDEO_UA", casturl);
                extras.putInt("VIDEO_TIPO", videoType);
                extras.putInt("VIDEO_DESCARGAR", downloadEnabled);
                extras.putString("VIDEO_OFP", ofp);
                extras.putString("VIDEO_CAT", "pelicula");
                extras.putString("IMAGEN_FONDO", backgroundUrl);
                extras.putString("IMAGEN_PORTADA", posterUrl);
                intent.putExtras(extras);
                extras.clear();
            }

            // Without ads the dialog is cleared first; a connected Cast session takes type 0
            // links, and an unconnected session shows a toast and falls back to the local player.
            if (!Constantes.getPub().equals("true")) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                if(castSession == null || videoType!=0) {
                    startActivity(intent);
                }else {
                    if(castSession.isConnected()){
                        castMedia(mediaInfo);
                    }else{
                        Toast.makeText(ActividadDetallePelicula.this, "No disponible para cast", Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                    }
                }
            } else {
                // With ads on, playback waits for the AdMob interstitial: onAdLoaded shows it, and
                // onAdClosed or onAdFailedToLoad then starts the same Cast or local-player
                // routing.
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(Constantes.getPUB05());
                Thread.sleep(50);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if(castSession!=null){
                            if(videoType==0) {
                                if (castSession.isConnected()) {
                                    castMedia(mediaInfo);
                                } else {
                                    Toast.makeText(ActividadDetallePelicula.this, "No disponible para cast", Toast.LENGTH_SHORT).show();
                                    startActivity(intent);
                                }
                            }else{
                                startActivity(intent);
                            }
                        }else{
                            startActivity(intent);
                        }
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        showInterstitial();
                        if(castSession!=null){
                            if(videoType==0) {
                                if (castSession.isConnected()) {
                                    castMedia(mediaInfo);
                                } else {
                                    Toast.makeText(ActividadDetallePelicula.this, "No disponible para cast", Toast.LENGTH_SHORT).show();
                                    startActivity(intent);
                                }
                            }else{
                                startActivity(intent);
                            }
                        }else{
                            startActivity(intent);
                        }
                        if (Constantes.getPUBTIPO() == 1) {
                            if (Appodeal.show(ActividadDetallePelicula.this, Appodeal.INTERSTITIAL)) {
                                adNotShown=false;
                            }
                            if (loadingDialog != null) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                            }
                        } else if (Constantes.getPUBTIPO() == 2) {
                            // Sets up the AdColony listener and options first, since the request
                            // right below reads both fields.
                            setupAdColonyInterstitial();
                            if (adColonyInterstitial == null ||
                                    adColonyInterstitial.isExpired()) {
                                AdColony.requestInterstitial(Constantes.getPUBC2(), adColonyInterstitialListener, adColonyInterstitialOptions);
                            }
                        }else {
                            showUnityVideoAd();
                        }
                    }
                });
                // Set as soon as the interstitial is requested, before it has loaded or shown.
                adNotShown=false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        }catch (InterruptedException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        }
        catch (Exception e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        }

    }

    /**
     * Requests an AdColony banner with the listener prepared by showAdColonyBanner, which places
     * the result on screen.
     */
    private void requestAdColonyBanner() {
        bannerAdOptions = new AdColonyAdOptions();
        AdColony.requestAdView(Constantes.getPUBC1(), adColonyBannerListener, AdColonyAdSize.BANNER, bannerAdOptions);
    }

    /**
     * Returns the shared CastContext, or null when Play services are unavailable or
     * getSharedInstance throws; the result is also stored in the castContext field.
     */
    public CastContext initCastContext(Context context){
        if(checkGooglePlayServices()){
            try {
                castContext = CastContext.getSharedInstance(context);
            }catch (Exception e){
                castContext=null;
            }
        }else{
            castContext=null;
        }
        return castContext;
    }
}
