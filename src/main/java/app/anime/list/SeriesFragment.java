/*
 * Shows a grid of series for one tab, filters it by tab id and by search text, and opens a series'
 * detail screen after fetching it from the server. newInstance stores the series list and badge
 * listener in static fields. onCreateView then builds the list through setupList, which caches
 * each tab's unsearched list and adapter in static maps keyed by the "id" argument, and search
 * text changes narrow that cached list by name. A tap on a cover runs SerieLaunchTask, which shows
 * a loading dialog, posts an encrypted request, parses the "serie" object and starts the detail
 * activity, possibly after an interstitial ad. The heart button adds or removes a favourite in the
 * database and refreshes tab badges.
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

import app.ui.tabs.pager.adapters.TabBadgeListener;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.go.player.R;
import com.app.go.player.actividades.ActividadBienvenida;
import com.app.go.player.actividades.ActividadDetalleSerie;
import com.app.go.player.actividades.ActividadSeries;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.modelos.GlobalTemporada;
import com.app.go.player.modelos.Serie;
import com.app.go.player.utilidades.CryptoUtils;
import com.app.go.player.utilidades.SecurityUtils;
import com.app.go.player.utilidades.DatabaseHelper;
import com.appodeal.ads.Appodeal;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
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
 * Implements the search view's text and expand listeners; onCreateOptionsMenu registers this
 * fragment for both.
 */
public class SeriesFragment extends Fragment implements SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener {

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

    }

    private RecyclerView mRecyclerView;
    private static DatabaseHelper preferences;
    private static List<Serie> series = new ArrayList<>();
    private static TabBadgeListener favorites;
    /**
     * Adapters by tab id. onQueryTextChange and onCreateOptionsMenu look them up, so an entry must
     * exist for the current id, which setupList adds.
     */
    private static Map<Integer, SerieAdapter> mAdapters = new HashMap<>();
    /**
     * Each tab's list before any search, written by filterSeries. Search always filters from this,
     * so clearing the query restores the whole tab.
     */
    private static Map<Integer, ArrayList> mFiltered = new HashMap<>();
    /**
     * Favourite count read in setupList. When it is above zero the meaning of tab ids changes so
     * that id 0 holds favourites and id 1 holds everything.
     */
    private static int favoritos = 0;
    /**
     * Tab whose adapter onCreateOptionsMenu resets to its unsearched list; that branch runs only
     * for values of 0 or more.
     */
    private static int idCategoria = -1;

    /**
     * Matches when the lower-cased, accent-stripped name contains the lower-cased query. NFD
     * splits "é" into "e" plus a combining mark and the non-ASCII removal drops the mark, so
     * "Pokémon" becomes "pokemon" and matches "poke". The query is not stripped, so "poké" finds
     * no match there. An empty query matches every series.
     */
    private List<Serie> filterByName(List<Serie> lista, String text) {
        text = text.toLowerCase();

        List<Serie> filtrados = new ArrayList<>();

        for (Serie serie : lista) {
            String nombre = serie.getNombre().toLowerCase();

            String name = Normalizer.normalize(nombre, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

            if (name.contains(text)) {
                filtrados.add(serie);
            }

        }

        return filtrados;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {


        super.setUserVisibleHint(visible);
    }

    /**
     * Builds the current tab's list from the static series, using the "id" argument both as the
     * special tab selector below and as a genre id, then caches it in mFiltered. getArguments()
     * must carry "id"; newInstance sets no arguments itself.
     */
    private List<Serie> filterSeries() {
        ArrayList<Serie> filteredSeries = new ArrayList<>();

        for (Serie ser : series) {
            int gen = ser.getGenero();

            // With favourites, id 0 lists them and id 1 lists everything; without, id 0 lists everything
            if (favoritos > 0) {
                if (getArguments().getInt("id") == 0) {
                    if (ser.getFav()) {
                        filteredSeries.add(ser);
                    }
                } else if (getArguments().getInt("id") == 1) {
                    filteredSeries.add(ser);
                }
            } else if (getArguments().getInt("id") == 0) {
                filteredSeries.add(ser);
            }

            // Independently of the rules above, a series also joins the tab whose id equals its
            // genre.
            if (gen == getArguments().getInt("id")) {
                filteredSeries.add(ser);
            }
        }

        mFiltered.put(getArguments().getInt("id"), filteredSeries);
        return filteredSeries;
    }

    /**
     * Keeps the list and listener in static fields shared by every instance, so it must run before
     * the fragment's view is created; each call replaces the values for all tabs.
     */
    public static SeriesFragment newInstance(List<Serie> series, TabBadgeListener listener) {
        SeriesFragment.favorites = listener;
        SeriesFragment.series = series;
        return new SeriesFragment();
    }


    /**
     * Only index 0 gets the fall-down animation. Any other index sets a null controller, which
     * clears the layout animation before the refresh.
     */
    private void refreshWithAnimation(RecyclerView view, int index) {
        final Context context = view.getContext();

        LayoutAnimationController controller = null;

        if (index == 0) {
            controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_fall_down);
        }

        view.setLayoutAnimation(controller);
        view.getAdapter().notifyDataSetChanged();
        view.scheduleLayoutAnimation();
    }

    /**
     * Reads the favourite count first, because filterSeries depends on it, then builds the grid,
     * the adapter and both cache entries.
     */
    private void setupList(RecyclerView view) {
        preferences = new DatabaseHelper(getContext());

        favoritos = preferences.countFavoritosSeries();

        // findViewById also checks the view itself, so when the root carries this id mRecyclerView
        // is the same RecyclerView passed in.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        view.setLayoutManager(new LinearLayoutManager(view.getContext()));

        int columnCount = new SecurityUtils(getContext(), R.layout.item_lista_series).getColumnCount();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Of the layout managers set here this grid one is the last and stays; its column count
        // comes from SecurityUtils for the item layout.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount));

        adapter = new SerieAdapter(getActivity(), filterSeries(), getArguments().getInt("id"));

        // Registers the adapter under the tab id and, through the static field, as the latest
        // adapter; search later finds it here.
        mAdapters.put(getArguments().getInt("id"), adapter);

        mRecyclerView.setAdapter(adapter);

        refreshWithAnimation(mRecyclerView, 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The search item must exist and have a SearchView as its action view, or the cast or the
        // listener call below fails.
        MenuItem search = menu.findItem(R.id.accion_buscar);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(search, this);

        if (idCategoria >= 0) {
            // Puts the chosen tab's adapter back on its unsearched list.
            mAdapters.get(idCategoria).setItems(mFiltered.get(idCategoria));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.fragmento_serie, container, false);

        // The inflated layout's root must be a RecyclerView, as it is cast directly.
        setupList((RecyclerView) rootView);

        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView default; filtering already
        // happens on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters from the cached unsearched list, not from what is shown, so deleting characters
        // widens the results again: typing "na" and then erasing back to "n" filters the full tab
        // list both times.
        List<Serie> filteredSeries = filterByName(mFiltered.get(getArguments().getInt("id")), newText);

        mAdapters.get(getArguments().getInt("id")).setItems(filteredSeries);

        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Returning false tells the menu to suppress the collapse of the search item.
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning false tells the menu to suppress the expansion of the search item.
        return false;
    }

    /**
     * Binds covers and heart buttons. mItems is what is displayed and is swapped by setItems or
     * the Filter, while filteredItems keeps the constructor's list as the base the Filter
     * searches.
     */
    public static class SerieAdapter extends RecyclerView.Adapter<SerieAdapter.SerieViewHolder> implements Filterable {
        /**
         * Set only when a cover is tapped, from the tapped view.
         */
        private Context mContext;
        private final TypedValue mTypedValue = new TypedValue();
        private int mBackground;
        private List<Serie> mItems;
        /**
         * Tab id this adapter serves; when 0, favourite changes also refresh the badge of tab 1.
         */
        private int category;
        private List<Serie> filteredItems;

        /**
         * Holds the cover and heart views. Its onClick does nothing, because the adapter attaches
         * click listeners in onBindViewHolder.
         */
        public static class SerieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            public final ImageView mCoverImage;
            public final ImageView mFavImg;
            public final View rootView;
            public SerieViewHolder(View view) {
                super(view);
                rootView = view;
                mCoverImage = (ImageView) view.findViewById(R.id.cimg);
                mFavImg = (ImageView) view.findViewById(R.id.fav_btn);

            }
            @Override
            public void onClick(View v) {

            }
        }

        public SerieAdapter(Context context, List<Serie> items, int category) {

            // Resolves the theme's selectable-item background once; onCreateViewHolder applies it
            // to every new row.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);

            mBackground = mTypedValue.resourceId;
            this.category = category;
            mItems = items;
            filteredItems = items;
        }


        @Override
        public void onBindViewHolder(final SerieViewHolder holder, int position) {
            final Serie mItem = mItems.get(position);
                // Glide shows the grey logo while loading and when the image fails.
                Glide.with(holder.mCoverImage.getContext())
                        .load(mItem.getImagen())
                        .placeholder(R.drawable.logo_gris)
                        .error(R.drawable.logo_gris)
                        .into(holder.mCoverImage);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext = view.getContext();
                    // The layout position is read at click time, so a holder rebound to another
                    // row opens the series it now shows.
                    int pos = holder.getLayoutPosition();

                    Serie ser = mItems.get(pos);

                    new SerieLaunchTask(holder, ser, mContext).execute();
                }
            });
            // The tag records the drawable id so the heart click can tell the current state. It
            // must be set here before any click, as the handler casts it to int.
            if (mItem.getFav()) {
                holder.mFavImg.setTag(R.drawable.ic_liked);
                holder.mFavImg.setImageResource(R.drawable.ic_liked);
            } else {
                holder.mFavImg.setTag(R.drawable.ic_like);
                holder.mFavImg.setImageResource(R.drawable.ic_like);
            }
            holder.mFavImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Series with id 0 ignore heart taps.
                    if (mItem.getId() != 0) {
                        if ((int)holder.mFavImg.getTag() == R.drawable.ic_like) {
                            // With no favourites yet, ActividadSeries is restarted without
                            // animation, since filterSeries lays out tab ids differently once a
                            // favourite exists; the context must be an ActividadSeries. finish and
                            // startActivity only schedule work, so the add below still runs in
                            // this call.
                            if (preferences.countFavoritosSeries() <= 0) {
                                Intent intent = new Intent(view.getContext(), ActividadSeries.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                ((ActividadSeries) view.getContext()).finish();
                                view.getContext().startActivity(intent);
                            }
                            preferences.addFavoritoSerie(mItem.getId(), mItem.getNombre(), mItem.getGenero(), mItem.getImagen());
                            mItem.setFav(true);
                            holder.mFavImg.setTag(R.drawable.ic_liked);
                            holder.mFavImg.setImageResource(R.drawable.ic_liked);
                            // Tab 0's badge is refreshed on every change, and tab 1's too when
                            // this adapter serves tab 0.
                            favorites.updateTab(0);
                            if (category == 0) {
                                favorites.updateTab(1);
                            }
                            Toast.makeText(view.getContext(), "Serie " + mItem.getNombre() + " agregada a favoritos", Toast.LENGTH_SHORT).show();
                        } else {
                            preferences.removeFavoritoSerie(mItem.getId());
                            mItem.setFav(false);
                            holder.mFavImg.setTag(R.drawable.ic_like);
                            holder.mFavImg.setImageResource(R.drawable.ic_like);
                            favorites.updateTab(0);
                            if (category == 0) {
                                favorites.updateTab(1);
                            }
                            Toast.makeText(view.getContext(), "Serie " + mItem.getNombre() + " eliminada de favoritos", Toast.LENGTH_SHORT).show();
                            // Removing the last favourite restarts the activity the same way, as
                            // the tab layout switches back.
                            if (preferences.countFavoritosSeries() <= 0) {
                                Intent intent = new Intent(view.getContext(), ActividadSeries.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                ((ActividadSeries) view.getContext()).finish();
                                view.getContext().startActivity(intent);
                            }
                        }

                    }
                }
            });

        }

        @Override
        public Filter getFilter() {
            // Each call returns a new Filter that searches filteredItems by case-insensitive name
            // containment, without the accent stripping of filterByName. An empty constraint
            // restores filteredItems. Example: "ab" keeps "Abc" and drops "Xyz".
            return new Filter() {
                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    String charString = constraint.toString();

                    if (charString.isEmpty()) {
                        mItems = filteredItems;

                    } else {
                        List<Serie> filteredList = new ArrayList<>();

                        for (Serie row : filteredItems) {
                            // name match condition
                            if(row.getNombre().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }

                        }
                        mItems = filteredList;
                    }

                    Filter.FilterResults filterResults = new Filter.FilterResults();

                    filterResults.values = mItems;

                    return filterResults;

                }

                @Override
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    // The cast requires an ArrayList. A non-empty constraint builds one; the empty
                    // case returns filteredItems, which setupList takes from filterSeries as an
                    // ArrayList.
                    mItems = (ArrayList<Serie>) results.values;

                    notifyDataSetChanged();

                }

            };

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so no rows are shown.
            return (null != mItems ? mItems.size() : 0);
        }

        @Override
        public SerieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_series, parent, false);
            // Applies the background id resolved in the constructor.
            view.setBackgroundResource(mBackground);
            return new SerieViewHolder(view);
        }
        /**
         * Replaces only the displayed list; filteredItems keeps its base, and the whole list is
         * redrawn.
         */
        public void setItems(List<Serie> items) {
            mItems = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Latest adapter built by setupList in any instance; each new tab overwrites it.
     */
    static SerieAdapter adapter;

    /**
     * Loads one series' details and opens ActividadDetalleSerie. onPreExecute shows the dialog on
     * the main thread, doInBackground only queues a Volley request, and the work continues in
     * Volley's callbacks. The dialog is closed from those callbacks or from ad callbacks, not from
     * onPostExecute.
     */
    private static class SerieLaunchTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        Serie ser;

        SerieAdapter.SerieViewHolder holder;

        private InterstitialAd mInterstitialAd;

        /**
         * Cleared once an interstitial is shown or requested; in this class it is read only by a
         * log line.
         */
        private boolean showInterAd = true;

        Context context;

        private AdColonyAdOptions adOptions;
        private AdColonyInterstitial ad;
        private AdColonyInterstitialListener listener;

        /**
         * Encrypts the token and uid sent in getParams.
         */
        CryptoUtils cr = new CryptoUtils();

        /**
         * Configures the AdColony library for this activity with the user id and zone constants,
         * and prepares the options and listener. It must run before the requestInterstitial call
         * in openSerieDetail, which passes listener and adOptions, both null until then.
         */
        private void initAdColony() {
            Log.d("AdColonyDemo","interAdColony");

            AdColonyAppOptions appOptions = new AdColonyAppOptions().setUserID(Constantes.getUid()).setKeepScreenOn(true);
            AdColony.configure((Activity)context, appOptions, Constantes.getPUBCI(), Constantes.getPUBC2());

            AdColonyUserMetadata metadata = new AdColonyUserMetadata()
                    .setUserAge(26)
                    .setUserEducation("bachelors_degree")
                    .setUserGender("male");

            adOptions = new AdColonyAdOptions().setUserMetadata(metadata);

            listener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                    Log.d("AdColonyDemo", "" + showInterAd);
                    ad = adColonyInterstitial;
                    ad.show();
                    showInterAd = false;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.d("AdColonyDemo","onRequestFilled");
                }

                @Override
                public void onRequestNotFilled(AdColonyZone adColonyZone) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.d("AdColonyDemo","onRequestNotFilled");
                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.d("AdColonyDemo","onOpened");
                }

                @Override
                public void onExpiring(AdColonyInterstitial ad) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AdColony.requestInterstitial(Constantes.getPUBC2(), this, adOptions);
                    Log.d("AdColonyDemo","onExpiring");
                }

            };
        }

        private void fetchSerie() {
            // Missing credentials start the welcome screen, and no request is sent.
            if (TextUtils.isEmpty(Constantes.getTk()) || TextUtils.isEmpty(Constantes.getUid())) {
                Intent intent  = new Intent(context, ActividadBienvenida.class);
                holder.itemView.getContext().startActivity(intent);
                progressDialog.dismiss();
                return;
            }

            // The id is zero-padded to at least three digits and a slash appended after
            // Constantes.getSerie(): id 7 gives "007/", id 1234 gives "1234/".
            StringRequest serie = new StringRequest(Request.Method.POST, Constantes.getSerie() + String.format("%03d", ser.getId()) +"/", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        handleResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors show a toast and close the loading dialog.
                    Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<>();
                    String pkg = context.getPackageName();
                    header.put("pkg-name", SecurityUtils.encryptRsa(pkg, context));
                    header.put("version", SecurityUtils.encryptRsa(Constantes.getV(), context));
                    return header;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    try {
                        Date tiempo =  Calendar.getInstance().getTime();

                        Map<String, String> params = new HashMap<String, String>();

                        // The token is joined with a fixed prefix and the current Date.toString(),
                        // separated by "?", so each request carries a different value. Both values
                        // are encrypted with cr and then encoded to strings for the form body.
                        byte[] tk = cr.encrypt("application/woxi?" + Constantes.getTk() + "?"+String.valueOf(tiempo));

                        byte[] uid = cr.encrypt(Constantes.getUid());

                        params.put("tk", CryptoUtils.encode(tk));
                        params.put("uid", CryptoUtils.encode(uid));

                        return params;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Encryption or encoding failed: the request fails before it is sent.
                        throw new AuthFailureError(e.toString());
                    }
                }
            };
            // A new request queue is created per task. The call returns at once, and Volley
            // delivers the callbacks later on the main thread by default.
            Volley.newRequestQueue(context).add(serie);
        }

        /**
         * The context must be an Activity, because the ad calls cast it.
         */
        public SerieLaunchTask(SerieAdapter.SerieViewHolder holder, Serie ser, Context context) {
            this.ser = ser;
            this.holder = holder;
            this.context = context;
        }

        /**
         * Shows the "video" placement only when it is ready; the dialog is closed either way.
         * progressDialog is set in onPreExecute, which runs first.
         */
        public void showUnityAd(){
            if (UnityAds.isReady("video")) {
                Log.d("UnityAdsss", "ejecutando...");
                UnityAds.show((Activity) context, "video");
                showInterAd = false;

            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        /**
         * Does nothing when the interstitial has not finished loading.
         */
        public void showAdMobInterstitial() {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Only queues the request, so the task completes before the response arrives.
            fetchSerie();

            return null;
        }

        /**
         * Copies the fields of the "serie" object into the detail intent and stores the season
         * data in the GlobalTemporada singleton. A missing key makes getString throw
         * JSONException, caught in handleResponse, and no activity starts. With ads on, starting
         * the activity waits for the interstitial callbacks; otherwise it starts right away.
         */
        public Void openSerieDetail(SerieAdapter.SerieViewHolder holder, JSONObject serie) throws JSONException, InterruptedException {
            Intent i = new Intent(context, ActividadDetalleSerie.class);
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
            GlobalTemporada.getInstance().setData(serie.getString("temporada"));
            i.putExtras(b);

            // putExtras copied the bundle's entries into the intent, so clearing b leaves the
            // intent's extras intact.
            b.clear();

            // Ads are on only when the flag string equals "true".
            if (Constantes.getPub().equals("true")) {
                MobileAds.initialize(holder.itemView.getContext(), Constantes.getPUBID());

                mInterstitialAd = new InterstitialAd(holder.itemView.getContext());
                mInterstitialAd.setAdUnitId(Constantes.getPUB05());
                // Pauses the calling thread for 50 ms; handleResponse runs on Volley's delivery
                // thread.
                Thread.sleep(50);
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        context.startActivity(i);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        showAdMobInterstitial();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Picks a fallback by PUBTIPO: 1 uses Appodeal, 2 uses AdColony, and any
                        // other value uses Unity Ads; every path starts the detail screen.
                        super.onAdFailedToLoad(errorCode);
                        if (Constantes.getPUBTIPO() == 1) {
                            context.startActivity(i);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (Appodeal.show((Activity) holder.itemView.getContext(), Appodeal.INTERSTITIAL)) {
                                showInterAd = false;
                            }
                        } else if (Constantes.getPUBTIPO() == 2) {
                            initAdColony();
                            context.startActivity(i);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // A new AdColony request is made only when no ad is held yet or the
                            // held one has expired; the listener shows it when filled.
                            if (ad == null || ad.isExpired()) {
                                AdColony.requestInterstitial(Constantes.getPUBC2(), listener, adOptions);
                            }
                        } else {
                            showUnityAd();
                            context.startActivity(i);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }
                });

                // Set right after loading starts, before any ad callback.
                showInterAd = false;
            } else {
                context.startActivity(i);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return null;
        }

        /**
         * Expects a top-level "serie" object. A parse failure closes the dialog and shows the error.
         */
        public void handleResponse(String response) throws JSONException {
            try {
                JSONObject jsonObj = new JSONObject(response);
                JSONObject serie  = jsonObj.getJSONObject("serie");

                // InterruptedException can only come from the pause in openSerieDetail and is
                // printed.
                openSerieDetail(holder, serie);

            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Created here, before doInBackground, so the later dismiss calls find it set; the
            // user cannot cancel it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Cargando contenido...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Void result) {
            // Nothing more happens here, because the request is usually still in flight when the
            // task ends.
            super.onPostExecute(result);

        }

    }
}
