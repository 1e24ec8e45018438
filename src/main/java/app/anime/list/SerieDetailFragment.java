/*
 * Shows one series' details. onCreate copies the argument extras into static fields, and
 * onCreateView reads them to fill genre, director, cast, synopsis, rating and poster. It then
 * loads a Facebook comments plugin into a web view, keyed by the Base64 of the title. Long cast
 * and synopsis texts are cut, with clickable spans that switch between the short and full text.
 * When ads are on, a Google Mobile Ads banner is tried first; only on failure does the code fall
 * back to an Appodeal, AdColony or Unity banner, picked by Constantes.getPUBTIPO(). The web view
 * clients hide the progress bar when a page finishes, host plugin popups in a frame, and reload
 * the comments after a popup closes with a reload request.
 */
package app.anime.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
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

import androidx.fragment.app.Fragment;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyZone;
import com.app.go.player.R;
import com.app.go.player.modelos.Constantes;
import com.appodeal.ads.Appodeal;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.io.UnsupportedEncodingException;

/**
 * Fragment showing the details of a series together with its Facebook comments.
 */
public class SerieDetailFragment extends Fragment {
    /**
     * These are static, so all instances of this fragment share one set of values, and each
     * onCreate overwrites them with its own arguments.
     */
    private static String title = "";
    private static String bio = "";
    private static String imageUrl = "";
    private static String director = "";
    private static String cast = "";
    private static String genres = "";
    private static String rating = "";
    private ProgressBar progressBar;
    WebView commentsWebView;
    /**
     * These three values build the comments page. baseUrl is the page origin, and baseUrl,
     * seriePath and the encoded title together form the data-href that names the thread.
     */
    public static String facebookAppId = "YOUR_FACEBOOK_APP_ID";
    public static String baseUrl = "http://www.streaming-site.example";
    public static String seriePath = "/serie";
    /**
     * Stored so that the delayed reload in CommentsWebViewClient rebuilds the same thread.
     */
    private String encodedTitle;
    private FrameLayout webviewFrame;
    /**
     * Holds the most recent window created by CommentsChromeClient; it is placed inside
     * webviewFrame.
     */
    WebView popupWebView;

    private RelativeLayout adContainer;
    private AdColonyAdOptions adColonyOptions;

    private AdColonyAdViewListener adColonyListener;
    /**
     * Set when AdColony fills a request, so a later call to loadAdColonyBanner can remove the
     * earlier banner before asking for a new one.
     */
    private AdColonyAdView adColonyView;


    BannerView unityBanner;
    RelativeLayout topBannerContainer;

    /**
     * Only logs Unity banner events.
     */
    BannerListener bannerListener = new BannerListener();
    /**
     * Fallback when the Google banner fails and getPUBTIPO() is 2. The listener is built before
     * requestAdColonyView, which passes it to AdColony. The filled view arrives later, in
     * onRequestFilled.
     */
    private void loadAdColonyBanner(View rootView){
        Log.d("mibanner", "appo");
        adContainer = (RelativeLayout) rootView.findViewById(R.id.ad_container);
        adContainer.setVisibility(View.VISIBLE);
        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        AdColony.configure((Activity) getContext(), appOptions, Constantes.getPUBCI(), Constantes.getPUBC1());
        adColonyListener = new AdColonyAdViewListener() {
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
                adContainer.addView(ad);
                adColonyView = ad;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone ad) {
                super.onRequestNotFilled(ad);
            }
        };
        // On a repeated call the container already holds the earlier banner, so it is removed
        // first to keep a single ad view.
        if (adContainer.getChildCount() > 0) {
            adContainer.removeView(adColonyView);
        }
        requestAdColonyView();
    }
    private AdView adView;
    /**
     * Fallback for getPUBTIPO() 1. The banner view id is registered before show, so Appodeal knows
     * which view to fill.
     */
    private void showAppodealBanner(){
        Log.d("mibanner", "appo");
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show((Activity)getContext(), Appodeal.BANNER_VIEW);
        Appodeal.isLoaded(Appodeal.BANNER);
    }

    /**
     * Fallback for any getPUBTIPO() other than 1 or 2. A 320 by 50 banner for the "Banner"
     * placement is loaded, added to the topBanner container, and the container is made visible.
     */
    private void loadUnityBanner(View rootView){
        unityBanner = new BannerView((Activity)getContext(),"Banner",new UnityBannerSize(320, 50));
        unityBanner.setListener(bannerListener);
        unityBanner.load();
        topBannerContainer = (RelativeLayout) rootView.findViewById(R.id.topBanner);
        topBannerContainer.addView(unityBanner);
        topBannerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the comments web view and loads a generated page; title is already the encoded
     * thread id. It is called from onCreateView and again by the delayed reload, so every setting
     * is applied each time.
     */
    private void loadComments(String title) {
        // Enable JavaScript
        commentsWebView.setWebViewClient(new CommentsWebViewClient());
        commentsWebView.setWebChromeClient(new CommentsChromeClient());
        commentsWebView.getSettings().setJavaScriptEnabled(true);
        commentsWebView.getSettings().setAppCacheEnabled(true);
        commentsWebView.getSettings().setDomStorageEnabled(true);
        // Letting scripts open windows, together with support for multiple windows, makes the web
        // view call CommentsChromeClient.onCreateWindow for plugin popups instead of loading them
        // in place.
        commentsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        commentsWebView.getSettings().setSupportMultipleWindows(true);
        commentsWebView.getSettings().setSupportZoom(false);
        commentsWebView.getSettings().setBuiltInZoomControls(false);
        // Cookies are accepted so that cookies set by the plugin's pages persist between loads.
        CookieManager.getInstance().setAcceptCookie(true);
        // Mixed-content mode and third-party cookies only exist from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            commentsWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(commentsWebView, true);
        }

        // The comments thread is identified by the encoded title
        String xid = title;
        // The script adds the SDK tag only if no element with id facebook-jssdk exists yet. The
        // fb-comments div then shows ten comments, newest first, for data-href, which is baseUrl +
        // seriePath + "?id=" + the encoded title.
        String html = "<!doctype html> <html lang=\"es\"> <head></head> <body> " +
                "<div id=\"fb-root\"></div> " +
                "<script>(function(d, s, id) { " +
                "var js, fjs = d.getElementsByTagName(s)[0]; " +
                "if (d.getElementById(id)) return; " +
                "js = d.createElement(s); js.id = id; " +
                "js.src = \"https://connect.facebook.net/es_LA/sdk.js#xfbml=1&version=v2.8&appId=" + facebookAppId + "\"; " +
                "fjs.parentNode.insertBefore(js, fjs); }(document, 'script', 'facebook-jssdk'));</script> " +
                "<div class=\"fb-comments\" " +
                "data-href=\"" + baseUrl + seriePath + "?id=" + xid + "\" " +
                "data-numposts=\"10\" " +
                "data-width=\"100%\" " +
                "data-mobile=\"true\" " +
                "data-order-by=\"reverse_time\"></div> " +
                "</body> " +
                "</html>";
        // baseUrl becomes the page origin, which the Facebook domain checks resolve against; the
        // SDK script is always fetched over https.
        commentsWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
        // Keeps the view at least 200 pixels tall even while the plugin has not rendered anything.
        commentsWebView.setMinimumHeight(200);
    }

    /**
     * Keeps the series extras as the fragment arguments; onCreate copies them into the static
     * fields.
     */
    public static SerieDetailFragment newInstance(Intent intent) {
        SerieDetailFragment fragment = new SerieDetailFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    public SerieDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which a fragment restored after the process was killed also
        // gets back.
        Bundle b = getArguments();
        // Bundle.getString gives null for a missing key. onCreateView uses bio and title as
        // strings and parses rating with Float.parseFloat, so those three keys have to be present,
        // and rating has to be numeric.
        title = b.getString("NOMBRE");
        bio = b.getString("BIO");
        imageUrl = b.getString("IMAGEN");
        director = b.getString("DIRECTOR");
        cast = b.getString("ELENCO");
        genres = b.getString("GENEROS");
        rating = b.getString("PUNTUACION");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmento_detail_serie, container, false);
        // Unity Ads is set up only for type 3, ahead of time, so it is ready if the Google banner
        // fails and loadUnityBanner runs.
        if(Constantes.getPUBTIPO()==3) {
                UnityAds.addListener(new UnityAdsListener());
                UnityAds.initialize((Activity) getContext(), Constantes.getPUBUI(), false);
        }
        // Ads run only when getPub() returns the exact string "true"; otherwise no banner code
        // runs at all.
        if(Constantes.getPub().equals("true")){
            adView = new AdView(getContext());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId( Constantes.getPUB02());

            AdRequest adRequest =new AdRequest.Builder().build();

            if(adView.getAdSize()!=null || (adView.getAdUnitId() != null)){
                // Start loading the ad.
                adView.loadAd(adRequest);
            }
            // Add the ad view to its container
            LinearLayout adViewContainer = (LinearLayout) rootView.findViewById(R.id.adView);
            adViewContainer.addView(adView);
            // Only a failed load leads to a fallback; the other callbacks do nothing.
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int i) {
                    // 1 selects Appodeal, 2 selects AdColony, and any other value selects Unity.
                    if(Constantes.getPUBTIPO()==1) {
                        showAppodealBanner();
                    }else if(Constantes.getPUBTIPO()==2) {
                        loadAdColonyBanner(rootView);
                    }else{
                        loadUnityBanner(rootView);
                    }
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLoaded() {
                }
            });
        }
        ((TextView) rootView.findViewById(R.id.movieGenres)).setText( Html.fromHtml( "<b>Género:</b> " + SerieDetailFragment.genres ));

        // Director
        ((TextView) rootView.findViewById(R.id.movieDirector)).setText( Html.fromHtml( "<b>Director:</b> " + SerieDetailFragment.director ));

        // The cast text is "Elenco: " plus the cast. Above 185 characters it is cut and followed
        // by a "Ver más" link; otherwise it is shown whole.
        TextView elencoTextView = (TextView) rootView.findViewById(R.id.movieElenco);
        StringBuilder elenco = new StringBuilder();
        elenco.append("Elenco: ");
        elenco.append(SerieDetailFragment.cast);
        if (elenco.length() > 185) {
            // Cutting at 185 and adding "... " gives 189 characters. The seven-character "Ver más"
            // therefore spans 189 to 196, the offsets used below.
            String shortElenco = elenco.substring(0, 185 ) + "... ";
            // The trailing space separates the full list from the "Ver menos" link that
            // CastExpandSpan appends.
            String fullElenco = elenco.toString() + " ";
            SpannableString spanned = new SpannableString( shortElenco + "Ver más" );
            spanned.setSpan( new CastExpandSpan( this, fullElenco, elencoTextView, spanned ), 189, 196, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            spanned.setSpan( new ForegroundColorSpan( Color.BLUE ), 189, 196, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            // Characters 0 to 7 are "Elenco:", so only the label is bold.
            spanned.setSpan(
                    new StyleSpan(Typeface.BOLD), 0, 7, 0);
            elencoTextView.setText( spanned );
            // LinkMovementMethod is what delivers taps to CastExpandSpan; without it the link does
            // nothing.
            elencoTextView.setMovementMethod( LinkMovementMethod.getInstance() );
        } else {
            String fullElenco = elenco.toString();
            SpannableString spanned = new SpannableString( fullElenco );
            spanned.setSpan(
                    new StyleSpan(Typeface.BOLD), 0, 7, 0);
            elencoTextView.setText( spanned );
            elencoTextView.setMovementMethod( LinkMovementMethod.getInstance() );
        }

        TextView sinopsis =
                (TextView) rootView.findViewById(R.id.descripcion);
        // A synopsis over 300 characters becomes its first 300 characters plus "... " (304 in
        // all), with "Ver más" at 304 to 311, shown as plain text. A shorter one is parsed as
        // HTML.
        if (SerieDetailFragment.bio.length() > 300) {
            String shortBio = bio.substring(0, 300) + "... ";
            String fullBio = bio + " ";
            SpannableString spanned = new SpannableString( shortBio + "Ver más" );
            spanned.setSpan( new SynopsisExpandSpan( this, fullBio, sinopsis, spanned ), 304, 311, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            spanned.setSpan( new ForegroundColorSpan( Color.BLUE ), 304, 311, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            sinopsis.setText( spanned );
            sinopsis.setMovementMethod( LinkMovementMethod.getInstance() );
        } else {
            sinopsis.setText(Html.fromHtml(SerieDetailFragment.bio));
        }
        ((RatingBar) rootView.findViewById(R.id.movieRating)).setRating(Float.parseFloat(rating));

        ImageView posterImage = (ImageView) rootView.findViewById(R.id.moviePoster);
        // Glide loads the poster in the background and shows logo_gris both while loading and if
        // loading fails.
        Glide.with(getContext())
                .load(imageUrl)
                .placeholder(R.drawable.logo_gris)
                .error(R.drawable.logo_gris)
                .into(posterImage);

        commentsWebView = (WebView) rootView.findViewById(R.id.commentsView);
        webviewFrame = (FrameLayout) rootView.findViewById(R.id.webview_frame);
        // progressBar has to be assigned before setLoading, which uses it.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // The bar stays visible until CommentsWebViewClient calls setLoading(false) after a page
        // finishes or an SSL error occurs.
        setLoading(true);
        // The title's UTF-8 bytes are Base64-encoded to form the thread id. UTF-8 is always
        // available in Java, so the catch only logs.
        try {
            // Load comments
            encodedTitle = Base64.encodeToString(title.getBytes("UTF-8"), Base64.DEFAULT);
            loadComments( encodedTitle );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rootView;
    }
    /**
     * Asks for a banner in the zone from getPUBC1(), the same zone passed to configure, using the
     * listener built in loadAdColonyBanner.
     */
    private void requestAdColonyView() {
        adColonyOptions = new AdColonyAdOptions();
        AdColony.requestAdView(Constantes.getPUBC1(), adColonyListener, AdColonyAdSize.BANNER, adColonyOptions);
    }
    /**
     * Sends page console output to the log and hosts the windows the comments plugin opens.
     */
    class CommentsChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            Log.i("WebView", "onConsoleMessage: " + cm.message());
            // Returning true marks the console message as handled.
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Each new window gets a full-size web view inside webviewFrame, with the same client
            // and this chrome client, so nested popups are handled the same way.
            popupWebView = new WebView(getContext());
            popupWebView.setVerticalScrollBarEnabled(false);
            popupWebView.setHorizontalScrollBarEnabled(false);
            popupWebView.setWebViewClient(new CommentsWebViewClient());
            popupWebView.setWebChromeClient(this);
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setDomStorageEnabled(true);
            popupWebView.getSettings().setSupportZoom(false);
            popupWebView.getSettings().setBuiltInZoomControls(false);
            popupWebView.getSettings().setSupportMultipleWindows(true);
            popupWebView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            webviewFrame.addView(popupWebView);
            // Handing the new view back through the WebViewTransport and sending resultMsg lets
            // the page's new window load into it; returning true confirms a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Takes the closed popup's view out of webviewFrame.
            webviewFrame.removeView(window);
        }
    }

    /**
     * Lets only m.facebook.com links load inside the web view; other
     * links are swallowed.
     */
    private class CommentsWebViewClient extends WebViewClient {

        /**
         * Returning true keeps the web view from loading the link. A URL with no host gives null,
         * which fails the check and is blocked too.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Block every link whose host is not m.facebook.com
            return !"m.facebook.com".equals(host);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Uri uri = Uri.parse(url);
            String host = uri.getHost();

            // Every finished page, popups included, hides the progress bar.
            setLoading(false);

            // When the popup closes with a reload request, reload the comments
            if (url.contains("/plugins/close_popup.php?reload")) {
                // after a short delay
                android.os.Handler handler = new android.os.Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        loadComments(encodedTitle);
                    }
                };

                // Waits 600 milliseconds on a Handler for the current thread, then rebuilds the
                // page with the stored encodedTitle.
                handler.postDelayed(r, 600);
            }
        }

        @Override
        public void onReceivedSslError( WebView view, SslErrorHandler handler, SslError error ) {
            // Only hides the progress bar, so it does not stay on screen after a certificate
            // error.
            setLoading(false);
        }

    }
    /**
     * true shows the bar; false sets it to GONE, so it also stops taking up layout space.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
    /**
     * Logs each Unity banner event; none of them changes the layout.
     */
    private class BannerListener implements BannerView.IListener {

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
    /**
     * Logs the Unity Ads events registered in onCreateView; no state changes.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String s) {
            Log.d("UnityAdsss","onUnityAdsReady");
        }

        @Override
        public void onUnityAdsStart(String s) {
            Log.d("UnityAdsss","onUnityAdsStart");
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            Log.d("UnityAdsss","onUnityAdsFinish");
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.d("UnityAdsss","onUnityAdsError");
        }
    }
}
