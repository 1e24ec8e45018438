/*
 * Builds one category's grid from a shared static catalogue, filters it as the user types, toggles
 * favourites in a local database and, on a tap, fetches the item's details from a server before
 * opening a movie or series screen. newInstance stores the catalogue and listener in static
 * fields. onCreateView then picks this fragment's subset by its "id" argument and the current
 * favourite count. Each subset and its adapter go into static maps keyed by that id, which the
 * search callbacks read to filter and restore the grid. A tap runs InterstitialAdTask, which
 * blocks the screen with a dialog, posts an encrypted request, and from the JSON reply starts the
 * detail activity and, when ads are on, an ad chosen by Constantes.getPUBTIPO().
 */
package app.anime.list;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.ui.tabs.pager.adapters.TabBadgeListener;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.app.go.player.R;
import com.app.go.player.actividades.ActividadAnimes;
import com.app.go.player.actividades.ActividadBienvenida;
import com.app.go.player.actividades.ActividadDetallePelicula;
import com.app.go.player.actividades.ActividadDetalleSerie;
import com.app.go.player.modelos.Anime;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.modelos.GlobalTemporada;
import com.app.go.player.utilidades.CryptoUtils;
import com.app.go.player.utilidades.SecurityUtils;
import com.app.go.player.utilidades.DatabaseHelper;
import com.appodeal.ads.Appodeal;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the animes of one category (argument "id") in a grid, with search
 * and favourite toggling.
 */
public class AnimeListFragment extends Fragment implements SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener {

    /**
     * The adapter is a static nested class whose favourite handler reads this listener and
     * favoritesDatabase, which is why both are static; newInstance sets the listener, so the last
     * call applies to every instance.
     */
    static private TabBadgeListener favoriteListener;
    /**
     * Read in setupRecycler; buildAnimeList only checks whether it is above zero to decide what
     * lists 0 and 1 contain.
     */
    private static int favoriteCount;
    private static DatabaseHelper favoritesDatabase;
    /**
     * Shared by every instance and replaced by each newInstance call; each fragment derives its
     * own subset from it.
     */
    private static List<Anime> animes = new ArrayList<>();
    /**
     * Adapter and unfiltered list per category id, filled by setupRecycler and buildAnimeList;
     * search reads them by this fragment's id, so it filters the stored snapshot rather than the
     * grid's current contents.
     */
    private static Map<Integer, AnimeAdapter> adaptersById = new HashMap<>();
    private static Map<Integer, ArrayList> listsById = new HashMap<>();
    /**
     * Id of the last list that received a query, or -1 before any; onCreateOptionsMenu uses it to
     * give that list back its full contents.
     */
    private static int lastFilterId = -1;

    /**
     * Holds the adapter of whichever fragment ran setupRecycler most recently.
     */
    static AnimeAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AnimeListFragment() {
    }

    /**
     * Matches on the name with accents removed: the name is lowercased, NFD splits each accented
     * letter into a base letter plus a combining mark, and dropping every non-ASCII character
     * removes the marks. For example "Pokémon" becomes "pokemon", so the query "POKE" matches. The
     * query itself is only lowercased, so a query still holding an accented letter matches no
     * name, while an empty query matches every anime.
     */
    private List<Anime> filterAnimes(List<Anime> animes, String query) {
        query = query.toLowerCase();

        final List<Anime> filteredAnimes = new ArrayList<>();
        for (final Anime a : animes) {
            final String text = Normalizer.normalize(a.getNombre().toLowerCase(), Normalizer.Form.NFD);
            final String textWithoutDiacritical = text.replaceAll("[^\\p{ASCII}]", "");
            if (textWithoutDiacritical.contains(query)) {
                filteredAnimes.add(a);
            }
        }
        return filteredAnimes;
    }

    /**
     * Needs the "id" argument set, since getArguments() is dereferenced. While at least one
     * favourite exists, list 0 receives only favourites and list 1 every anime; with no
     * favourites, list 0 receives every anime. Separately, each anime whose genre equals the id is
     * added too. Example: with 2 favourites and id 1, every anime is added by the first check and
     * those of genre 1 again by the genre check.
     */
    private List<Anime> buildAnimeList() {
        List<Anime> filtered = new ArrayList<>();
        for (Anime anime : animes) {
            int genero = anime.getGenero();

            if (favoriteCount > 0) {
                if (getArguments().getInt("id") == 0) {
                    if (anime.getFav()) {
                        filtered.add(anime);
                    }
                } else if (getArguments().getInt("id") == 1) {
                    filtered.add(anime);
                }
            } else {
                if (getArguments().getInt("id") == 0) {
                    filtered.add(anime);
                }
            }
            if (genero == getArguments().getInt("id")) {
                filtered.add(anime);
            }
        }
        // Stored under the id so onQueryTextChange and onCreateOptionsMenu can later filter or
        // restore this exact list; the cast holds because filtered is created as an ArrayList.
        listsById.put(getArguments().getInt("id"), (ArrayList) filtered);
        return filtered;
    }

    /**
     * Returns a fragment without arguments, so the caller has to supply the "id" argument through
     * setArguments before the view is created. The list and listener go into static fields shared
     * with every other instance.
     */
    public static AnimeListFragment newInstance(List<Anime> animesList, TabBadgeListener listener) {
        AnimeListFragment fragment = new AnimeListFragment();

        favoriteListener = listener;
        animes = animesList;

        return fragment;
    }

    /**
     * Only id 0 loads the fall-down animation; any other id sets a null controller, which clears
     * an earlier one. The adapter must already be attached because getAdapter() is dereferenced,
     * and scheduleLayoutAnimation plays the animation on the layout pass that follows the data
     * change.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView, int id) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller;

        if (id == 0) {
            controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_fall_down);
        } else {
            controller = null;
        }

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    private void setupRecycler(RecyclerView view) {
        // The favourite count must be read before buildAnimeList below, which depends on it.
        favoritesDatabase = new DatabaseHelper(getContext());
        favoriteCount = favoritesDatabase.countFavoritosAnimes();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        view.setLayoutManager(layoutManager);
        SecurityUtils sec = new SecurityUtils(getContext(), R.layout.item_lista_animes);
        // The column count comes from SecurityUtils for the item layout; of the layout managers
        // set next, the grid one is set last and is the one the view keeps.
        int mColumnCount = sec.getColumnCount();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
        adapter = new AnimeAdapter(getActivity(), buildAnimeList(), getArguments().getInt("id"));
        // Registering the adapter under the id lets the search and menu callbacks reach this
        // fragment's grid later.
        adaptersById.put(getArguments().getInt("id"), adapter);
        recyclerView.setAdapter(adapter);
        runLayoutAnimation(recyclerView, 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Requires the menu, inflated elsewhere, to contain accion_buscar with a SearchView as its
        // action view; this fragment handles its text and expand events.
        MenuItem searchItem = menu.findItem(R.id.accion_buscar);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(searchItem, this);
        // When an earlier query filtered a list, that list's adapter gets its full stored list
        // back, so a rebuilt menu starts with an unfiltered grid; lastFilterId is never reset, so
        // this repeats on each later menu creation.
        if (lastFilterId >= 0) {
            adaptersById.get(lastFilterId).updateAnimes(listsById.get(lastFilterId));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setHasOptionsMenu makes the framework call onCreateOptionsMenu for this fragment; the
        // inflated root is cast to RecyclerView, so the layout's root must be one.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragmento_anime, container, false);
        setupRecycler((RecyclerView) view);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Filters the stored full list for this id, not the adapter's current list, so deleting
        // characters widens the results again; returning true marks the change as handled.
        List<Anime> filteredAnimes = filterAnimes(listsById.get(getArguments().getInt("id")), query);
        adaptersById.get(getArguments().getInt("id")).updateAnimes(filteredAnimes);
        lastFilterId = getArguments().getInt("id");
        return true;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return false;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return false;
    }

    /**
     * Runs once per tap: onPreExecute shows a dialog that the user cannot cancel, and
     * doInBackground only enqueues a request and returns. The reply reaches the Volley listener on
     * the main thread, which parses it, opens the detail screen and may set up an ad. Each
     * request, parse and ad callback dismisses the dialog if it is still showing.
     */
    private static class InterstitialAdTask extends AsyncTask<Void, Void, Void> {

        CryptoUtils crypto = new CryptoUtils();
        Anime anime;
        AnimeAdapter.AnimeViewHolder holder;
        /**
         * Starts true for each task and is cleared once an ad has been set up or shown; a new task
         * per tap means each tap may lead to an ad.
         */
        private boolean shouldShowAd = true;
        Context context;
        private ProgressDialog progressDialog;
        InterstitialAd interstitialAd;

        public InterstitialAdTask(AnimeAdapter.AnimeViewHolder holder, Anime anime, Context context) {
            this.anime = anime;
            this.holder = holder;
            this.context = context;
        }

        private AdColonyAdOptions ad_options;
        private AdColonyInterstitialListener listener;

        /**
         * Configures the AdColony SDK with the user id and the two ids from Constantes, builds ad
         * options with fixed user metadata, and creates the listener. It only prepares; the caller
         * makes the request after this returns, and the same listener re-requests when an ad
         * expires.
         */
        private void initAdColony() {

            Log.d("AdColonyDemo", "interAdColony");

            AdColonyAppOptions app_options = new AdColonyAppOptions()
                    .setUserID(Constantes.getUid())
                    .setKeepScreenOn(true);

            AdColony.configure((Activity) context, app_options, Constantes.getPUBCI(), Constantes.getPUBC2());

            AdColonyUserMetadata metadata = new AdColonyUserMetadata()
                    .setUserAge(26)
                    .setUserEducation("bachelors_degree")
                    .setUserGender("male");

            ad_options = new AdColonyAdOptions()
                    .setUserMetadata(metadata);

            // Each callback dismisses the progress dialog if it is still showing, so the screen is
            // released whether or not an ad arrives.
            listener = new AdColonyInterstitialListener() {

                @Override
                public void onRequestFilled(AdColonyInterstitial ad) {

                    Log.d("AdColonyDemo", "" + shouldShowAd);
                    // Kept in adColonyAd so a later fallback skips a new request while this ad has
                    // not expired.
                    adColonyAd = ad;
                    adColonyAd.show();

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Log.d("AdColonyDemo", "onRequestFilled");
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.d("AdColonyDemo", "onRequestNotFilled");
                }

                @Override
                public void onExpiring(AdColonyInterstitial ad) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // An expiring ad is replaced by a new request for the same zone with this same
                    // listener, whose onRequestFilled shows the fresh ad.
                    AdColony.requestInterstitial(Constantes.getPUBC2(), this, ad_options);

                    Log.d("AdColonyDemo", "onExpiring");
                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Log.d("AdColonyDemo", "onOpened");
                }
            };
        }

        /**
         * The ready callback shows the ad only while shouldShowAd and the ad switch are on; start,
         * finish and error only release the progress dialog.
         */
        private class UnityAdsEventListener implements IUnityAdsListener {

            @Override
            public void onUnityAdsReady(String placementId) {

                Log.d("UnityAdsss", "onUnityAdsReady");
                if (shouldShowAd && Constantes.getPub().equals("true")) {

                    showUnityAd();
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {

                Log.d("UnityAdsss", "onUnityAdsStart");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

                Log.d("UnityAdsss", "onUnityAdsFinish");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

                Log.d("UnityAdsss", "onUnityAdsError");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        private void fetchDetails() {

            // With no token or uid the welcome screen is opened and no request is sent.
            if (TextUtils.isEmpty(Constantes.getTk()) || TextUtils.isEmpty(Constantes.getUid())) {

                // The welcome screen is started from the tapped item's context, and the dialog is
                // dismissed before the early return.
                Intent i = new Intent(context, ActividadBienvenida.class);
                holder.itemView.getContext().startActivity(i);
                progressDialog.dismiss();
                return;
            }

            StringBuilder url_detalle = new StringBuilder();

            // Genre 100 selects the movie base URL and 200 the series base; the id is then
            // zero-padded to at least three digits and followed by a slash, so id 7 gives "007/"
            // and id 1234 gives "1234/". Any other genre leaves only the padded id.
            if (anime.getGenero() == 100) {
                url_detalle.append(Constantes.getPelicula());
            }

            if (anime.getGenero() == 200) {
                url_detalle.append(Constantes.getSerie());
            }

            url_detalle.append(String.format("%03d", anime.getId()) + "/");

            // Any JSONException is already caught inside parseResponse, which dismisses the dialog
            // and shows a toast.
            StringRequest requestDetalle = new StringRequest(Request.Method.POST, url_detalle.toString(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        parseResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or auth failure the error text is shown and the dialog
                    // released; no detail screen opens.
                    Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // The package name and app version are sent as headers after passing through
                    // SecurityUtils.encryptRsa.
                    headers.put("pkg-name", SecurityUtils.encryptRsa(context.getPackageName(), context));
                    headers.put("version", SecurityUtils.encryptRsa(Constantes.getV(), context));
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    try {

                        // The tk value joins a fixed prefix, the token and the current time in
                        // Date.toString form with "?", then encrypts the whole string, so it
                        // differs on each request. uid is encrypted separately, and both go
                        // through CryptoUtils.encode.
                        Date date = Calendar.getInstance().getTime();

                        Map<String, String> params = new HashMap<>();
                        String tk = Constantes.getTk();
                        String time = String.valueOf(date);

                        params.put("tk", CryptoUtils.encode(crypto.encrypt("application/woxi" + "?" + tk + "?" + time)));
                        params.put("uid", CryptoUtils.encode(crypto.encrypt(Constantes.getUid())));

                        return params;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Volley then hands the error to the error listener and sends nothing.
                        throw new AuthFailureError(e.toString());
                    }
                }
            };
            // A new request queue is created for each call.
            Volley.newRequestQueue(context).add(requestDetalle);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // fetchDetails only enqueues the request, so this returns before any reply arrives.
            fetchDetails();

            return null;
        }

        /**
         * Copies eleven fields of the movie JSON into extras. getString throws JSONException when
         * a field is missing, and parseResponse catches it. With ads off the activity simply
         * starts. With ads on, a Google interstitial is loaded. On load the detail screen starts
         * and the ad is shown above it. On failure the screen starts first, then a fallback is
         * picked by Constantes.getPUBTIPO(): 1 Appodeal, 2 AdColony, any other value Unity.
         */
        public Void startMovieDetail(final AnimeAdapter.AnimeViewHolder holder, JSONObject pelicula) throws JSONException, InterruptedException {

            final Intent i = new Intent(context, ActividadDetallePelicula.class);
            Bundle b = new Bundle();

            b.putString("NOMBRE", pelicula.getString("nombre"));
            b.putString("BIO", pelicula.getString("bio"));
            b.putString("GENEROS", pelicula.getString("generos"));
            b.putString("IMAGEN", pelicula.getString("imagen"));
            b.putString("IMAGENES", pelicula.getString("imagenes"));
            b.putString("URLVIDEO", pelicula.getString("url"));
            b.putString("DIRECTOR", pelicula.getString("director"));
            b.putString("ELENCO", pelicula.getString("elenco"));
            b.putString("ANIO", pelicula.getString("anio"));
            b.putString("PUNTUACION", pelicula.getString("puntuacion"));
            b.putString("DURACION", pelicula.getString("duracion"));

            i.putExtras(b);

            // Constantes.getPub() must equal the exact string "true"; any other value, including a
            // different case, skips every ad and starts the screen directly.
            if (shouldShowAd && Constantes.getPub().equals("true")) {

                if (Constantes.getPUBTIPO() == 3) {

                    // With PUBTIPO 3 the Unity SDK is initialized here with UnityAdsEventListener,
                    // whose ready callback shows the ad only if shouldShowAd is still set.
                    UnityAds.addListener(new UnityAdsEventListener());
                    UnityAds.initialize((Activity) context, Constantes.getPUBUI(), false);
                }

                MobileAds.initialize(holder.itemView.getContext(), Constantes.getPUBID());

                interstitialAd = new InterstitialAd(holder.itemView.getContext());
                interstitialAd.setAdUnitId(Constantes.getPUB05());

                Thread.sleep(50);

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        context.startActivity(i);

                        if (Constantes.getPUBTIPO() == 1) {

                            // Appodeal.show returns whether an interstitial was shown; only then
                            // is the flag cleared.
                            if (Appodeal.show((Activity) holder.itemView.getContext(), Appodeal.INTERSTITIAL)) {
                                shouldShowAd = false;
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        } else if (Constantes.getPUBTIPO() == 2) {

                            initAdColony();

                            // A new AdColony request is made only when no ad is held or the held
                            // one has expired; a filled request is shown from onRequestFilled.
                            if (adColonyAd == null || adColonyAd.isExpired()) {
                                AdColony.requestInterstitial(Constantes.getPUBC2(),
                                        listener, ad_options);
                            }

                        } else {
                            //mostrando unity ad
                            showUnityAd();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        // The detail screen starts before showInterstitial, so the ad appears
                        // above it and closing the ad returns to that screen.
                        context.startActivity(i);

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        showInterstitial();
                    }
                });
                // Cleared right after the load is requested, so this task's Unity ready callback,
                // which checks the flag, shows no second ad.
                shouldShowAd = false;

            } else {
                context.startActivity(i);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return null;
        }

        /**
         * Same flow as startMovieDetail for a series, with nine extras and no year or duration.
         * The season data is stored in the GlobalTemporada singleton instead of the bundle. On an
         * ad load failure the fallback is requested before the detail screen starts. This path
         * never initializes the Unity SDK.
         */
        public Void startSerieDetail(final AnimeAdapter.AnimeViewHolder holder, JSONObject serie) throws JSONException, InterruptedException {

            final Intent i = new Intent(context, ActividadDetalleSerie.class);
            Bundle b = new Bundle();

            b.putString("NOMBRE", serie.getString("nombre"));
            b.putString("BIO", serie.getString("bio"));
            b.putString("GENEROS", serie.getString("generos"));
            b.putString("IMAGEN", serie.getString("imagen"));
            b.putString("IMAGENES", serie.getString("imagenes"));
            b.putString("URLVIDEO", serie.getString("url"));
            b.putString("DIRECTOR", serie.getString("director"));
            b.putString("ELENCO", serie.getString("elenco"));
            b.putString("PUNTUACION", serie.getString("puntuacion"));

            GlobalTemporada globalMessage = GlobalTemporada.getInstance();
            globalMessage.setData(serie.getString("temporada"));

            // Logs the season data in chunks of 1000 characters
            String text = serie.getString("temporada");
            // For a 2500-character string the slices are [0,1000), [1000,2000) and [2000,2500);
            // because the loop bound is inclusive, a length of zero or an exact multiple of 1000
            // ends with one empty slice.
            for (int slice = 0; slice <= text.length() / 1000; slice++) {
                int from = slice * 1000;
                int to = (slice + 1) * 1000;
                if (to > text.length()) {
                    to = text.length();
                }
                Log.v("asasas", text.substring(from, to));
            }
            i.putExtras(b);
            b.clear();

            if (shouldShowAd && Constantes.getPub().equals("true")) {

                MobileAds.initialize(holder.itemView.getContext(), Constantes.getPUBID());

                interstitialAd = new InterstitialAd(holder.itemView.getContext());
                interstitialAd.setAdUnitId(Constantes.getPUB05());

                Thread.sleep(50);

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdLoaded() {
                        context.startActivity(i);

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        showInterstitial();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (Constantes.getPUBTIPO() == 1) {

                            if (Appodeal.show((Activity) holder.itemView.getContext(), Appodeal.INTERSTITIAL)) {
                                shouldShowAd = false;
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } else if (Constantes.getPUBTIPO() == 2) {

                            initAdColony();

                            if (adColonyAd == null || adColonyAd.isExpired()) {
                                AdColony.requestInterstitial(Constantes.getPUBC2(),
                                        listener, ad_options);
                            }

                        } else {
                            //mostrando unity ad
                            showUnityAd();
                        }
                        // Here the detail screen starts only after the fallback ad has been
                        // requested.
                        context.startActivity(i);
                    }
                });
                shouldShowAd = false;

            } else {
                context.startActivity(i);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return null;
        }

        /**
         * Shows the "video" placement only when Unity reports it ready, otherwise no ad is shown;
         * in both cases the progress dialog is released.
         */
        public void showUnityAd() {

            if (UnityAds.isReady("video")) {

                Log.d("UnityAdsss", "ejecutando...");
                UnityAds.show((Activity) context, "video");
                shouldShowAd = false;
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        /**
         * Shows the interstitial only once it has finished loading; onAdLoaded calls this, where
         * loading has completed.
         */
        public void showInterstitial() {

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }


        /**
         * Last AdColony ad delivered by onRequestFilled; null until one arrives.
         */
        private AdColonyInterstitial adColonyAd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Mostramos el progressdialog
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Cargando contenido...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        public void parseResponse(String response) throws JSONException {

            try {
                JSONObject jsonObject = new JSONObject(response);

                // Only the branch matching the genre runs, 100 for a movie and 200 for a series;
                // with any other genre the reply is parsed but no screen is opened.
                if (anime.getGenero() == 100) {
                    JSONObject pelicula = jsonObject.getJSONObject("pelicula");
                    startMovieDetail(holder, pelicula);
                }

                if (anime.getGenero() == 200) {
                    JSONObject serie = jsonObject.getJSONObject("serie");
                    startSerieDetail(holder, serie);

                }

            } catch (JSONException e) {
                // A missing key or malformed reply releases the dialog and shows the exception
                // text.
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Binds animes to grid cells. visibleAnimes is what is shown and allAnimes the list passed at
     * construction; both start as the same list. The fragment's search replaces visibleAnimes
     * through updateAnimes, while getFilter always works from allAnimes. listId is the category
     * id, which decides whether a favourite change also updates tab 1.
     */
    public static class AnimeAdapter extends RecyclerView.Adapter<AnimeAdapter.AnimeViewHolder>
            implements Filterable {
        /**
         * Resolved once from the theme in the constructor; its resource id becomes each cell's
         * background, giving the theme's standard touch feedback.
         */
        private final TypedValue typedValue = new TypedValue();
        private int backgroundRes;
        private List<Anime> visibleAnimes;
        private List<Anime> allAnimes;
        /**
         * Set from the clicked view on each tap rather than in the constructor, and handed to the
         * task.
         */
        private Context context;
        private int listId;

        public static class AnimeViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            public final View root;
            public final ImageView image;
            public final ImageView favButton;

            public AnimeViewHolder(final View view) {
                super(view);
                root = view;
                image = (ImageView) view.findViewById(R.id.cimg);
                favButton = (ImageView) view.findViewById(R.id.fav_btn);
            }

            @Override
            public void onClick(View v) {
            }
        }

        public AnimeAdapter(final Context context, final List<Anime> allAnimes, int listId) {
            context.getTheme().resolveAttribute(
                    R.attr.selectableItemBackground, typedValue, true
            );

            this.listId = listId;
            backgroundRes = typedValue.resourceId;
            visibleAnimes = allAnimes;
            this.allAnimes = allAnimes;
        }

        @Override
        public void onBindViewHolder(final AnimeViewHolder holder, int position) {
            final Anime anime = visibleAnimes.get(position);
            // Glide shows the grey logo while the cover loads and the same logo if loading fails.
            Glide.with(holder.image.getContext()).load(anime.getImagen()).placeholder(R.drawable.logo_gris).error(R.drawable.logo_gris).into(holder.image);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    context = view.getContext();

                    // The position is read from the holder at click time rather than from the
                    // bound position, so it stays right after the list changes; each tap starts
                    // its own task.
                    int id = holder.getLayoutPosition();
                    Anime anime = visibleAnimes.get(id);
                    new InterstitialAdTask(holder, anime, context).execute();
                }
            });

            // The drawable id is kept as the button's tag, so the click handler reads the current
            // state from the tag rather than from the anime.
            if (anime.getFav()) {
                holder.favButton.setTag(R.drawable.ic_liked);
                holder.favButton.setImageResource(R.drawable.ic_liked);
            } else {
                holder.favButton.setTag(R.drawable.ic_like);
                holder.favButton.setImageResource(R.drawable.ic_like);
            }
            holder.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An anime with id 0 is never toggled. When the favourite count is zero before
                    // an add or after a removal, the host is finished and ActividadAnimes
                    // restarted without animation, because buildAnimeList fills lists 0 and 1
                    // differently once favourites go from none to some or back. The view's context
                    // is cast, so the host must be ActividadAnimes.
                    if (anime.getId() != 0) {
                        if ((int) holder.favButton.getTag() == R.drawable.ic_like) {
                            if (favoritesDatabase.countFavoritosAnimes() <= 0) {
                                Intent intent = new Intent(view.getContext(), ActividadAnimes.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                ((ActividadAnimes) view.getContext()).finish();
                                view.getContext().startActivity(intent);
                            }
                            favoritesDatabase.addFavoritoAnime(anime.getId(), anime.getNombre(), anime.getGenero(), anime.getImagen());
                            anime.setFav(Boolean.TRUE);
                            holder.favButton.setTag(R.drawable.ic_liked);
                            holder.favButton.setImageResource(R.drawable.ic_liked);
                            // Tab 0 is always asked to update, and tab 1 too when the change came
                            // from list 0.
                            favoriteListener.updateTab(0);

                            if (listId == 0) {
                                favoriteListener.updateTab(1);
                            }
                            Toast.makeText(view.getContext(), "Anime " + anime.getNombre() + " agregada a favoritos", Toast.LENGTH_SHORT).show();
                        } else {
                            favoritesDatabase.removeFavoritoAnime(anime.getId());
                            anime.setFav(Boolean.FALSE);
                            holder.favButton.setTag(R.drawable.ic_like);
                            holder.favButton.setImageResource(R.drawable.ic_like);
                            favoriteListener.updateTab(0);

                            if (listId == 0) {
                                favoriteListener.updateTab(1);
                            }
                            Toast.makeText(view.getContext(), "Anime " + anime.getNombre() + " eliminada de favoritos", Toast.LENGTH_SHORT).show();
                            if (favoritesDatabase.countFavoritosAnimes() <= 0) {
                                Intent intent = new Intent(view.getContext(), ActividadAnimes.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                ((ActividadAnimes) view.getContext()).finish();
                                view.getContext().startActivity(intent);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public Filter getFilter() {
            // Case-insensitive substring match over allAnimes, without the accent stripping the
            // fragment's filterAnimes does; an empty string restores the full list. publishResults
            // then assigns the result and refreshes the grid.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String filterString = charSequence.toString();
                    if (filterString.isEmpty()) {
                        visibleAnimes = allAnimes;
                    } else {
                        ArrayList<Anime> filteredList = new ArrayList<>();
                        for (Anime c : allAnimes) {
                            if (c.getNombre().toLowerCase().contains(filterString.toLowerCase())) {
                                filteredList.add(c);
                            }
                        }
                        visibleAnimes = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = visibleAnimes;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    visibleAnimes = (ArrayList<Anime>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of throwing.
            return visibleAnimes == null ? 0 : visibleAnimes.size();
        }

        @Override
        public AnimeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_lista_animes, parent, false);
            // Applies the theme background resolved in the constructor to each new cell.
            view.setBackgroundResource(backgroundRes);

            return new AnimeViewHolder(view);
        }

        /**
         * Replaces only what is shown; allAnimes is kept, so a later getFilter still starts from
         * the construction list.
         */
        public void updateAnimes(List<Anime> newList) {
            visibleAnimes = newList;
            notifyDataSetChanged();
        }
    }
}
