/*
 * Shows a series' seasons as an expandable list and, when the user picks an episode and then one
 * of its servers, decodes the stream address, marks the episode watched and opens a player or
 * sends the stream to a Cast receiver, with ad networks placed around these steps. newInstance
 * fills static fields from the intent extras and from the season JSON held by GlobalTemporada,
 * onCreateView loads a Google banner with an Appodeal, AdColony or Unity fallback chosen by
 * Constantes.getPUBTIPO(), and onViewCreated builds the list and its listeners. A child click
 * opens a server dialog, and a choice there shows loadingDialog and reaches playEpisode either
 * directly or from an interstitial callback. playEpisode builds the launch intent and, with ads
 * on, waits for another interstitial's callbacks before calling launchPlayer. The steps share
 * state through static fields (temporadas, urlEpisodio, idEpisodio, numeroTemporada) and through
 * loadingDialog, which the play and ad paths close.
 */
package app.anime.list;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import app.anime.list.ui.adapters.EpisodesExpandableAdapter;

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
import com.app.go.player.actividades.ActividadDetalleSerie;
import com.app.go.player.actividades.ActividadEvento;
import com.app.go.player.actividades.VideoWebPlayerActivity;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.modelos.GlobalTemporada;
import com.app.go.player.utilidades.CryptoUtils;
import com.app.go.player.utilidades.DatabaseHelper;
import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.images.WebImage;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerieEpisodesFragment extends Fragment {
    /**
     * The static series fields are written by newInstance and read by instance methods, so
     * creating a second fragment replaces the values the first one sees.
     */
    static String imagenesJson = "";
    static String imagenFondo = "";
    static String nombreSerie = "";
    /**
     * Stays "0" until an episode is clicked; onChildClick copies the season's "numero" here for
     * the player title.
     */
    static String numeroTemporada = "0";
    /**
     * Set by onChildClick from the episode's "id"; playEpisode parses it as an int for the
     * watched-history table.
     */
    static String idEpisodio = "0";

    static String imagenPortada = "";
    /**
     * Static because newInstance is static; it is assigned in onViewCreated before loadEpisodes
     * and setupListeners use it.
     */
    private static ExpandableListView listaEpisodios;
    /**
     * Season array: each element has "nombre", "imagen", "numero" and may have an "episodio" array
     * whose items carry "nombre", "id" and "url".
     */
    private static JSONArray temporadas;
    /**
     * Holds the last clicked episode's "url" value, which is itself JSON array text with one
     * object per server; the dialog and playEpisode both parse it.
     */
    private static String urlEpisodio = "";
    // Cleared once a full-screen ad has been shown or requested
    private boolean pendingAd = true;
    static ActividadDetalleSerie serieDetalle;
    RelativeLayout topBannerContainer;
    /**
     * Playback kind from the chosen server's "tipo": 1 opens the URL in an external viewer, and
     * every other value goes to VideoWebPlayerActivity.
     */
    int tipoReproduccion = 0;
    /**
     * Copied from the server's "descargar" field and passed to the player as VIDEO_DESCARGAR.
     */
    int descargarFlag = 0;
    BannerView unityBannerView;
    private RelativeLayout adContainer;
    /**
     * Decrypts the server entry's "url" and "onPageFinished" values in playEpisode.
     */
    CryptoUtils urlDecoder = new CryptoUtils();
    /**
     * Replaced with a new ad each time one is requested; showInterstitial always reads the most
     * recent one.
     */
    InterstitialAd interstitialAd;
    /**
     * loadingDialog is created anew on each server choice and is not cancelable, so only code can
     * close it: playEpisode, its ad callbacks and the listeners below.
     */
    private ProgressDialog loadingDialog, progressDialog;
    private AdColonyAdView adColonyBannerView;
    private AdColonyAdViewListener adColonyBannerListener;
    private AdColonyAdOptions adColonyBannerOptions;
    private AdColonyInterstitial adColonyInterstitial;
    private AdColonyInterstitialListener adColonyInterstitialListener;
    private AdColonyAdOptions adColonyInterstitialOptions;
    private AdView bannerAdView;
    private View rootView;
    private ViewGroup container;
    private Context context;
    /**
     * Refreshed by getCastContext on each playEpisode call; null when Play services are missing or
     * the shared instance cannot be obtained.
     */
    private CastContext castContext = null;
    /**
     * Decides in launchPlayer whether playback goes to a Cast receiver or to a local activity.
     */
    private CastSession castSession;

    UnityBannerListener bannerListener = new UnityBannerListener();

    public SerieEpisodesFragment() { }

    /**
     * Stores the activity and the intent's series data in static fields and attaches the same
     * extras as arguments. The season JSON is parsed first, so a malformed value skips the name
     * and image reads, while the inner try keeps a bad image list from undoing them. The intent
     * must carry extras, since arguments is dereferenced on every path.
     */
    public static SerieEpisodesFragment newInstance(Intent intent, ActividadDetalleSerie detalleActivity) {
        SerieEpisodesFragment episodesFragment = new SerieEpisodesFragment();
        serieDetalle = detalleActivity;
        Bundle arguments = intent.getExtras();
        try {
            String datosTempR = GlobalTemporada.getInstance().getData();
            temporadas = new JSONArray(datosTempR);

            nombreSerie = arguments.getString("NOMBRE");
            imagenesJson = arguments.getString("IMAGENES");
            imagenPortada = arguments.getString("IMAGEN");

            try {
                JSONArray arrayImagenes = new JSONArray(imagenesJson);
                Random indexRandom = new Random();
                // Picks a random background: with 3 images, nextInt(3) returns 0 to 2. An empty
                // array becomes nextInt(1), which is 0, and getString(0) then throws into the
                // inner catch, so imagenFondo keeps its earlier value.
                imagenFondo = arrayImagenes.getString(indexRandom.nextInt(arrayImagenes.length() != 0 ? arrayImagenes.length() : 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        episodesFragment.setArguments(arguments);

        // The values this class needs were already copied into static fields above, so clearing
        // the bundle does not change what the rest of the fragment reads.
        arguments.clear();

        return episodesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For ad type 3, Unity Ads gets its listener and is initialized here, well before
        // playEpisode asks whether the "video" placement is ready.
        if(Constantes.getPUBTIPO() == 3) {
            UnityAds.addListener(new UnityAdsListener());
            UnityAds.initialize((Activity) getContext(), Constantes.getPUBUI(), false);
        }

        this.container = container;

        // The host activity is kept for the episode adapter and for UnityAds.show.
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_data_list, container, false);

        // Ads are on only when Constantes.getPub() is exactly the string "true".
        if (Constantes.getPub().equals("true")) {
            bannerAdView = new AdView(getContext());
            bannerAdView.setAdSize(AdSize.SMART_BANNER);
            bannerAdView.setAdUnitId(Constantes.getPUB02());

            AdRequest adRequest = new AdRequest
                    .Builder()
                    .build();

            // Loads when either the size or the unit id is non-null; both were set just above.
            if (bannerAdView.getAdSize() != null || bannerAdView.getAdUnitId() != null) {
                bannerAdView.loadAd(adRequest);
            }

            LinearLayout layout = rootView.findViewById(R.id.adView);
            layout.addView(bannerAdView);

            // The listener is attached after loadAd, and only a load failure does anything: it
            // falls back by ad type.
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Type 1 uses Appodeal. Type 2 uses AdColony, but only once pendingAd is
                    // false, meaning an interstitial has already been requested or shown. Any
                    // other type uses a Unity banner.
                    if(Constantes.getPUBTIPO() == 1) {
                        showAppodealBanner();
                    } else if (Constantes.getPUBTIPO() == 2) {
                        if (!pendingAd) {
                            showAdColonyBanner(rootView);
                        }
                    } else {
                        showUnityBanner(rootView);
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

                @Override
                public void onAdClicked() {
                }
            });
        }

        return rootView;
    }

    private void showAppodealBanner() {
        Log.d("mibanner", "appo");

        // The target view id must be registered before show so that Appodeal places the banner in
        // appodealBannerView.
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        // The result of isLoaded is not used.
        Appodeal.show((Activity) getContext(), Appodeal.BANNER_VIEW);
        Appodeal.isLoaded(Appodeal.BANNER);
    }

    private void showUnityBanner(View view) {
        // 320x50 banner for the "Banner" placement
        unityBannerView = new BannerView((Activity) getContext(), "Banner", new UnityBannerSize(320, 50));
        unityBannerView.setListener(bannerListener);
        unityBannerView.load();

        // Each call adds a new BannerView to topBanner and makes the container visible.
        topBannerContainer =  view.findViewById(R.id.topBanner);

        topBannerContainer.addView(unityBannerView);
        topBannerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only logs banner events; load failures produce no further fallback.
     */
    private class UnityBannerListener implements BannerView.IListener {
        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
            Log.d("UnityAdsss", "onBannerLoaded");
        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {
            Log.d("UnityAdsss", "onBannerClick");
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
            Log.d("UnityAdsss", "onBannerFailedToLoad");
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            Log.d("UnityAdsss", "onBannerLeftApplication");
        }
    }
    /**
     * Returns true only for ConnectionResult.SUCCESS. Every other status is logged as an error and
     * returns false, so getCastContext skips Cast.
     */
    private boolean checkGooglePlayServices() {
        int googlePlayServicesCheck = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());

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
     * Configures AdColony with the user id and the PUBCI and PUBC2 ids, builds request options
     * with fixed user metadata, and creates the listener. It does not request an ad itself;
     * playEpisode's failure path calls it and then requests with the fields set here.
     */
    private void setupAdColonyInterstitial() {
        Log.d("AdColonyDemo", "interAdColony");

        AdColonyAppOptions options = new AdColonyAppOptions()
                .setUserID(Constantes.getUid())
                .setKeepScreenOn(true);
        AdColony.configure((Activity) getContext(), options, Constantes.getPUBCI(), Constantes.getPUBC2());

        AdColonyUserMetadata metadata = new AdColonyUserMetadata()
                .setUserAge(26)
                .setUserEducation("bachelors_degree")
                .setUserGender("male");

        adColonyInterstitialOptions = new AdColonyAdOptions().setUserMetadata(metadata);

        adColonyInterstitialListener = new AdColonyInterstitialListener() {
            // A filled request is shown at once, clears pendingAd and closes the loading dialog.
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                Log.d("AdColonyDemo", "" + pendingAd);
                adColonyInterstitial = ad;
                adColonyInterstitial.show();
                pendingAd = false;

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.d("AdColonyDemo", "onRequestFilled");
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.d("AdColonyDemo", "onRequestNotFilled");
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.d("AdColonyDemo", "onOpened");
            }

            // On expiry the same zone is requested again with this listener, so the replacement is
            // shown as soon as it fills.
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                AdColony.requestInterstitial(Constantes.getPUBC2(), this, adColonyInterstitialOptions);
                Log.d("AdColonyDemo", "onExpiring");
            }
        };
    }

    /**
     * Uses adColonyBannerListener, so showAdColonyBanner must assign that listener before calling
     * this, as it does.
     */
    private void requestAdColonyBanner() {
        adColonyBannerOptions = new AdColonyAdOptions();
        AdColony.requestAdView(Constantes.getPUBC1(), adColonyBannerListener, AdColonyAdSize.BANNER, adColonyBannerOptions);
    }

    /**
     * Builds the adapter's data: one map per season (nombre, imagen, ncap) and a child list keyed
     * by season name of "name___id" strings. Example: season "T1" with episodes A (id 7) and B (id
     * 9) gives the group {nombre T1, ncap "2"} and the children "T1" → ["A___7", "B___9"]. A
     * season missing "nombre" or "imagen" throws and is skipped. Two seasons with the same name
     * share the later child list.
     */
    private void loadEpisodes() {
        ArrayList<ArrayMap<String, String>> parentItems = new ArrayList<ArrayMap<String, String>>();
        HashMap<String, List<String> > childItems = new HashMap<String, List<String> >();

        for (int i = 0; i < temporadas.length(); i++) {
            List<String> epsmodulo;
            try {
                epsmodulo = new ArrayList<>();
                JSONObject objectTemporadaR = temporadas.getJSONObject(i);
                ArrayMap<String, String> map = new ArrayMap<>();

                map.put("nombre", objectTemporadaR.getString("nombre"));
                map.put("imagen", objectTemporadaR.getString("imagen"));

                // Seasons whose "episodio" is missing or null get no group, which is why
                // onChildClick has to map group positions back to array indexes.
                if (objectTemporadaR.has("episodio") && !objectTemporadaR.isNull("episodio")) {
                    map.put("ncap", Integer.toString(objectTemporadaR.getJSONArray("episodio").length()));
                    parentItems.add(map);
                }

                if (objectTemporadaR.has("episodio") && !objectTemporadaR.isNull("episodio")) {
                    try {
                        JSONArray arrayEpisodios = objectTemporadaR.getJSONArray("episodio");
                        for (int j = 0; j < arrayEpisodios.length(); j++) {
                            JSONObject obeps     = arrayEpisodios.getJSONObject(j);
                            epsmodulo.add(obeps.getString("nombre") + "___" + obeps.getString("id"));
                            // Re-put on every episode with the same list object, so the map ends
                            // with the full list. An empty "episodio" array adds a group with ncap
                            // "0" but no child entry.
                            childItems.put(map.get("nombre").toString(), epsmodulo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        EpisodesExpandableAdapter episodesListAdapter = new EpisodesExpandableAdapter(context, parentItems, childItems);

        listaEpisodios.setAdapter(episodesListAdapter);
    }

    /**
     * Shows ad_container, configures AdColony with the PUBCI and PUBC1 ids, and installs a
     * listener that adds each filled banner to the container and remembers it.
     */
    private void showAdColonyBanner(View view) {
        Log.d("mibanner", "appo");
        adContainer = view.findViewById(R.id.ad_container);
        adContainer.setVisibility(View.VISIBLE);

        AdColonyAppOptions options = new AdColonyAppOptions();
        AdColony.configure((Activity) getContext(), options, Constantes.getPUBCI(), Constantes.getPUBC1());

        adColonyBannerListener = new AdColonyAdViewListener() {
            @Override
            public void onRequestFilled(AdColonyAdView ad) {
                adContainer.addView(ad);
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

        // The remembered banner is removed before a new request so that repeated calls do not
        // stack banners in the container.
        if (adContainer.getChildCount() > 0) {
            adContainer.removeView(adColonyBannerView);
        }

        requestAdColonyBanner();
    }

    /**
     * Shows the current interstitial only if it has loaded. Its callers are listeners attached
     * right after interstitialAd is assigned, so the field is set when they run.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Stores and returns the shared CastContext, or null when Play services fail the check or
     * getSharedInstance throws.
     */
    public CastContext getCastContext(Context context) {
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /** get The reference of ExpandableListView */
        listaEpisodios = view.findViewById(R.id.simple_expandable_listview);
        loadEpisodes();
        setupListeners();
    }

    void setupListeners() {
        // Returning false lets the list do its default expand and collapse.
        listaEpisodios.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });

        // Keeps at most one season open: expanding group 4 after group 2 collapses group 2.
        // Expanding the group already recorded skips the collapse. The first expand passes -1 to
        // collapseGroup.
        listaEpisodios.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int lastExpandedPosition = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != lastExpandedPosition) {
                    listaEpisodios.collapseGroup(lastExpandedPosition);
                }

                lastExpandedPosition = groupPosition;
            }
        });

        listaEpisodios.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, final View v, int groupPosition, int childPosition, long id) {
                try {
                    // loadEpisodes skips seasons without an episodio array, so groupPosition counts
                    // only the seasons that have one.
                    int season = -1;
                    // Example: seasons [A with episodes, B with null episodio, C with episodes]
                    // and groupPosition 1. The loop visits 0 (shown 0), then 1 (skipped), then 2
                    // (shown 1), so it selects C at index 2. isNull is also true for a missing
                    // key, which matches loadEpisodes' filter.
                    for (int shown = -1; shown < groupPosition; ) {
                        if (!temporadas.getJSONObject(++season).isNull("episodio")) shown++;
                    }
                    JSONObject tObject = temporadas.getJSONObject(season);
                    numeroTemporada = tObject.getString("numero");

                    JSONArray arrayEpisodios = tObject.getJSONArray("episodio");

                    JSONObject eObject = arrayEpisodios.getJSONObject(childPosition);
                    urlEpisodio = eObject.getString("url");
                    idEpisodio = eObject.getString("id");

                    final String eNombre = eObject.getString("nombre");

                    try {
                        // Each element describes one server. Its label reads "1. <lenguaje>  |
                        // <servidor>", and the tapped index is later used by playEpisode as the
                        // same array index.
                        JSONArray mArray = new JSONArray(urlEpisodio);

                        String[] arrayServidores = new String[mArray.length()];

                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject objectServer = mArray.getJSONObject(i);
                            arrayServidores[i] = (i+1) + ". " + objectServer.get("lenguaje") + "  |  " + objectServer.get("servidor");
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme));

                        builder.setTitle(eNombre);

                        builder.setItems(arrayServidores, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, final int which) {

                                // The dialog stays up across the ad wait and playEpisode; since it
                                // cannot be canceled, each later path must dismiss it.
                                loadingDialog = new ProgressDialog(getContext());
                                loadingDialog.setMessage("Cargando contenido...");
                                loadingDialog.setCancelable(false);
                                loadingDialog.show();

                                // With ads on and type 1, playback starts at once and the Appodeal
                                // interstitial comes from playEpisode's failure path. With other
                                // types a PUB04 interstitial is loaded first, and playEpisode runs
                                // on its failure or right after it is shown. With ads off,
                                // playback starts directly.
                                if (Constantes.getPub().equals("true")) {
                                    if (Constantes.getPUBTIPO() == 1) {
                                        playEpisode(urlEpisodio, eNombre, "", which);
                                    } else {
                                        interstitialAd = new InterstitialAd(getContext());
                                        interstitialAd.setAdUnitId(Constantes.getPUB04());

                                        AdRequest adRequest = new AdRequest.Builder().build();
                                        interstitialAd.loadAd(adRequest);

                                        interstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();
                                            }

                                            @Override
                                            public void onAdFailedToLoad(int loadAdError) {
                                                super.onAdFailedToLoad(loadAdError);
                                                playEpisode(urlEpisodio, eNombre, "", which);
                                            }

                                            @Override
                                            public void onAdLoaded() {
                                                // showInterstitial runs before playEpisode, whose
                                                // second interstitial replaces interstitialAd.
                                                showInterstitial();
                                                playEpisode(urlEpisodio, eNombre, "", which);
                                            }
                                        });
                                    }
                                } else {
                                    playEpisode(urlEpisodio, eNombre, "", which);
                                }
                            }
                        });

                        // "Cerrar" only closes the dialog.
                        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        AlertDialog alert = builder.create();

                        alert.show();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
    }

    /**
     * Plays on the Cast receiver when a session is connected. A session that exists but is not
     * connected shows a toast and falls back to the local intent, and no session at all starts the
     * local intent directly.
     */
    public void launchPlayer(MediaInfo webpgInfo, RemoteMediaClient.Callback callback, Intent launchIntent) {
        if (castSession != null) {
            if (castSession.isConnected()) {
                castMedia(webpgInfo);
            } else {
                Toast.makeText(getContext(), "No disponible para cast", Toast.LENGTH_SHORT).show();
                getContext().startActivity(launchIntent);
            }
        } else {
            getContext().startActivity(launchIntent);
        }
    }

    /**
     * Asks the receiver to load and autoplay the stream from position 0 ms; it returns quietly
     * when there is no session or no remote client.
     */
    private void castMedia(MediaInfo webpgInfo) {
        if (castSession == null) {
            return;
        }

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        remoteMediaClient.load(webpgInfo, true, 0L);
    }

    /**
     * Shows the "video" placement only when Unity reports it ready, and clears pendingAd only
     * then. The loading dialog is closed either way, so it must already exist, which the server
     * choice ensures.
     */
    public void showUnityAds() {
        if (UnityAds.isReady("video")) {
            Log.d("UnityAdsss", "ejecutando...");
            UnityAds.show((Activity) context, "video");
            pendingAd = false;
        }

        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reads the server entry at position from the JSON array text, builds Cast media info and a
     * launch intent, records the episode as watched, then launches directly or after an
     * interstitial. Every caller here passes an empty userAgent.
     */
    public void playEpisode(String urlEpisodios, String episodeName, final String userAgent, int position) {
        try {
            JSONArray mArray = new JSONArray(urlEpisodios);
            String urlServer = mArray.getJSONObject(position).get("url").toString();
            tipoReproduccion = Integer.parseInt(mArray.getJSONObject(position).get("tipo").toString());
            descargarFlag = Integer.parseInt(mArray.getJSONObject(position).get("descargar").toString());
            int castFlag = Integer.parseInt(mArray.getJSONObject(position).get("cast").toString());
            // decrypt returns bytes, which are turned into a String with the platform's default
            // charset.
            String urlPlay = new String(urlDecoder.decrypt(mArray.getJSONObject(position).get("url").toString()));
            String onPageFinished = new String(urlDecoder.decrypt(mArray.getJSONObject(position).get("onPageFinished").toString()));
            String cType = "video/mp4";
            final Intent[] launchIntent = new Intent[1];

            // Any ".m3u8" in the decoded URL marks the stream as HLS for Cast; otherwise it is
            // sent as MP4.
            if (urlPlay.contains(".m3u8")) {
                cType = "application/x-mpegURL";
            }

            castContext = getCastContext(getContext());
            if (castContext != null) {
                castSession = castContext.getSessionManager().getCurrentCastSession();
            }

            // The Cast metadata uses the episode name as title, a fixed "Pelicula" subtitle and
            // the random background image.
            MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, episodeName);
            mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, "Pelicula");
            mediaMetadata.putString(MediaMetadata.KEY_ALBUM_ARTIST, "");
            mediaMetadata.addImage(new WebImage(Uri.parse(imagenFondo)));

            MediaInfo.Builder builder = new MediaInfo.Builder(urlPlay);
            builder.setContentType(cType);
            builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
            builder.setMetadata(mediaMetadata);

            final MediaInfo webpgInfo = builder.build();

            // With no cast session, createIntent stores the stream settings right away, before the
            // history write and before any ad; the intent built below is launched through
            // launchPlayer.
            if (castSession == null) {
                ActividadEvento.createIntent(getContext(), urlPlay, "", "", episodeName, userAgent, "serie", tipoReproduccion, "", "");
            }

//            Guardar historial
            DatabaseHelper dbH = new DatabaseHelper(getContext());

            // idEpisodio is the episode id kept by the last child click, not an argument, so
            // playEpisode must run only after onChildClick has set it. Integer.parseInt throws on
            // a non-numeric id, and the catch-all at the end then ends the play attempt and closes
            // the dialog.
            if (!dbH.isEpisodioVisto(Integer.parseInt(idEpisodio))) {
                dbH.addEpisodioVisto(Integer.parseInt(idEpisodio));
                ImageView estadoVisto = rootView.findViewById(R.id.visto);
                estadoVisto.setImageResource(R.drawable.visto);
            }

            // Types 0 and any value other than 1 build the same player intent; only VIDEO_TIPO
            // differs.
            if (tipoReproduccion == 0) {
                launchIntent[0] = new Intent(getContext(), VideoWebPlayerActivity.class);

                Bundle extras = new Bundle();
                extras.putString("VIDEO_URL", urlPlay);
                // The title reads, for example, "Name - T2 - Ep 5" when numeroTemporada is "2" and
                // the episode is named "Ep 5".
                extras.putString("VIDEO_NOMBRE", nombreSerie + " - T" + numeroTemporada + " - " + episodeName);
                extras.putString("VIDEO_UA", userAgent);
                extras.putInt("VIDEO_TIPO", tipoReproduccion);
                extras.putInt("VIDEO_DESCARGAR", descargarFlag);
                extras.putString("VIDEO_OFP", onPageFinished);
                extras.putString("VIDEO_CAT", "serie");
                extras.putString("IMAGEN_FONDO", imagenFondo);
                extras.putString("IMAGEN_PORTADA", imagenPortada);

                launchIntent[0].putExtras(extras);
                extras.clear();
            } else if (tipoReproduccion == 1) {
                launchIntent[0] = new Intent(Intent.ACTION_VIEW);
                launchIntent[0].setData(Uri.parse(urlPlay));
                startActivity(launchIntent[0]);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                return;
            } else {
                launchIntent[0] = new Intent(getContext(), VideoWebPlayerActivity.class);

                Bundle extras = new Bundle();
                extras.putString("VIDEO_URL", urlPlay);
                extras.putString("VIDEO_NOMBRE", nombreSerie + " - T" + numeroTemporada + " - " + episodeName);
                extras.putString("VIDEO_UA", userAgent);
                extras.putInt("VIDEO_TIPO", tipoReproduccion);
                extras.putInt("VIDEO_DESCARGAR", descargarFlag);
                extras.putString("VIDEO_OFP", onPageFinished);
                extras.putString("VIDEO_CAT", "serie");
                extras.putString("IMAGEN_FONDO", imagenFondo);
                extras.putString("IMAGEN_PORTADA", imagenPortada);

                launchIntent[0].putExtras(extras);
                extras.clear();
            }

            // With ads on, a PUB05 interstitial is requested after a 50 ms sleep on the calling
            // thread. On load, it is shown and the player launches when it is closed. On failure,
            // the dialog closes and a fallback network runs by ad type before or along with
            // launchPlayer.
            if (Constantes.getPub().equals("true")) {
                interstitialAd = new InterstitialAd(getContext());
                interstitialAd.setAdUnitId(Constantes.getPUB05());
                Thread.sleep(50);
                AdRequest adRequest = new AdRequest.Builder().build();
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
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        showInterstitial();

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        if (Constantes.getPUBTIPO() == 1) {
                            launchPlayer(webpgInfo, null, launchIntent[0]);
                            // pendingAd is cleared only when Appodeal reports that it showed.
                            if (Appodeal.show((Activity) getContext(), Appodeal.INTERSTITIAL)) {
                                pendingAd = false;
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } else if (Constantes.getPUBTIPO() == 2) {
                            setupAdColonyInterstitial();

                            // A new AdColony request is made, and the player is launched, only
                            // when no ad is stored or the stored one has expired; a fill then
                            // shows the ad through the listener.
                            if (adColonyInterstitial == null || adColonyInterstitial.isExpired()) {
                                AdColony.requestInterstitial(Constantes.getPUBC2(), adColonyInterstitialListener, adColonyInterstitialOptions);
                                launchPlayer(webpgInfo, null, launchIntent[0]);
                            }
                        } else {
                            showUnityAds();
                            launchPlayer(webpgInfo, null, launchIntent[0]);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        launchPlayer(webpgInfo, null, launchIntent[0]);
                    }
                });

                // Cleared as soon as the interstitial is requested, before it loads, which allows
                // onCreateView's AdColony banner fallback from then on.
                pendingAd = false;
            } else {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                launchPlayer(webpgInfo, null, launchIntent[0]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        } catch (InterruptedException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }

    /**
     * Registered in onCreateView for ad type 3. Start, finish and error each close the loading
     * dialog with a null check, because they can fire before any server has been chosen.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
            Log.d("UnityAdsss", "onUnityAdsReady");
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            Log.d("UnityAdsss", "onUnityAdsStart");
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            Log.d("UnityAdsss", "onUnityAdsFinish");

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.d("UnityAdsss", "onUnityAdsError");

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
