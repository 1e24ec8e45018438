/*
 * Shows one tab of a movie grid. Each fragment filters a shared static movie list by its tab id,
 * taken from the "id" argument, shows the result in a RecyclerView grid through MovieAdapter, and
 * narrows it by name as the search text changes. newInstance must run before a fragment builds its
 * view, because it sets the static list and badge listener that every instance reads. Tapping a
 * poster starts MovieDetailLauncher, which posts a Volley request for the movie and opens the
 * detail screen, with or without an interstitial ad; tapping the heart adds or removes a local
 * favorite and refreshes tab badges.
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
import com.app.go.player.actividades.ActividadDetallePelicula;
import com.app.go.player.actividades.ActividadPeliculas;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.modelos.Pelicula;
import com.app.go.player.utilidades.CryptoUtils;
import com.app.go.player.utilidades.DatabaseHelper;
import com.app.go.player.utilidades.SecurityUtils;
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
 * Static fields are shared by every tab, while recyclerView belongs to one instance. Per-tab state
 * is kept in maps keyed by the "id" argument so that the search callbacks can reach the right list
 * and adapter.
 */
public class MovieListFragment extends Fragment implements SearchView.OnQueryTextListener,
        MenuItemCompat.OnActionExpandListener {
    /**
     * Overwritten by each setupList call, so it holds the adapter of the tab whose view was built
     * last.
     */
    static MovieAdapter adapter;
    /**
     * Set by newInstance and read by filterForTab; it holds the reference passed in, so all tabs
     * filter the same list object.
     */
    private static List<Pelicula> movies = new ArrayList<>();
    /**
     * Filled by setupList and read by the search callbacks; a tab whose view was never created has
     * no entry here.
     */
    private static Map<Integer, MovieAdapter> adaptersById = new HashMap<>();
    /**
     * Each tab's filtered subset, stored by filterForTab, so a search narrows that tab's movies
     * rather than the whole list.
     */
    private static Map<Integer, ArrayList> moviesById = new HashMap<>();
    private static DatabaseHelper favorites;
    private static TabBadgeListener badgeListener;
    /**
     * Stays -1 until the first search; afterwards it is the id of the tab last searched, whose
     * list onCreateOptionsMenu restores.
     */
    private static int activeId = -1;
    /**
     * Favorite count read in setupList; filterForTab uses it to decide whether a favorites tab
     * exists.
     */
    private static int favCount;
    private RecyclerView recyclerView;

    /**
     * NFD splits an accented letter into its base letter plus a combining mark, and the regex then
     * drops every non-ASCII character. So "Pokémon" becomes "pokemon" and matches the query
     * "POKE". An empty query is contained in every name, so it returns the whole source list.
     */
    private List<Pelicula> filterByName(List<Pelicula> source, String query) {
        // The movie name and the query are both lowercased and stripped of accents.
        String lowerQuery = Normalizer.normalize(query.toLowerCase(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        List<Pelicula> matches = new ArrayList<Pelicula>();

        for (Pelicula valor : source) {
            // Compare against the name with accents stripped
            if (Normalizer.normalize(valor.getNombre().toLowerCase(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").contains(lowerQuery)) {
                matches.add(valor);
            }
        }
        return matches;
    }

    /**
     * Tab layout depends on favCount. With favorites, tab 0 collects favorites, tab 1 takes every
     * movie and skips the genre test, and other tabs match by genre. With none, tab 0 takes every
     * movie. For example, with favCount 3 and id 1 every movie is returned, but with favCount 0
     * and id 1 only movies with genre 1 are returned. Tab 0 with favorites has no continue, so it
     * still falls through to the genre test.
     */
    private List<Pelicula> filterForTab() {
        ArrayList result = new ArrayList();
        for (Pelicula pelicula : movies) {
            int genero = pelicula.getGenero();
            if (favCount > 0) {
                if (getArguments().getInt("id") == 0) {
                    if (pelicula.getFav()) {
                        result.add(pelicula);
                    }
                } else if (getArguments().getInt("id") == 1) {
                    result.add(pelicula);
                    continue;
                }
            } else if (getArguments().getInt("id") == 0) {
                result.add(pelicula);
                continue;
            }
            // Past the tab holding every movie, a tab also collects movies whose genre number
            // matches its id.
            if (genero == getArguments().getInt("id")) {
                result.add(pelicula);
            }
        }
        // Saved before returning so that onQueryTextChange and onCreateOptionsMenu can reuse this
        // tab's subset.
        moviesById.put(getArguments().getInt("id"), result);
        return result;
    }

    /**
     * Writes the static list and listener before creating the fragment, so calling it again
     * changes what every tab built later sees.
     */
    public static MovieListFragment newInstance(List<Pelicula> list, TabBadgeListener tabBadgeListener) {
        badgeListener = tabBadgeListener;
        movies = list;
        return new MovieListFragment();
    }

    /**
     * Only anim 0 loads the fall-down animation; any other value clears the controller, so items
     * appear unanimated. The data refresh comes before scheduleLayoutAnimation so the animation
     * plays on the layout pass that follows.
     */
    private void animateLayout(RecyclerView recyclerView, int anim) {
        Context context = recyclerView.getContext();
        LayoutAnimationController layoutAnimationController = null;
        if (anim == 0) {
            layoutAnimationController = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_fall_down);
        }
        recyclerView.setLayoutAnimation(layoutAnimationController);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Opens the favorites database and counts favorites first, because filterForTab, called for
     * the adapter below, depends on favCount. The field is looked up by id on the inflated view,
     * and findViewById also matches the view itself when its own id fits.
     */
    private void setupList(RecyclerView recyclerView) {
        favorites = new DatabaseHelper(getContext());
        favCount = favorites.countFavoritosPelis();
        this.recyclerView = (RecyclerView) recyclerView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        SecurityUtils securityUtils = new SecurityUtils(getContext(), R.layout.item_lista_peliculas);
        int columns = securityUtils.getColumnCount();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each setLayoutManager call replaces the previous one, so only this grid, with the column
        // count from SecurityUtils, stays in use.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
        adapter = new MovieAdapter(getActivity(), filterForTab(), getArguments().getInt("id"));
        // Registered under the tab id so search callbacks can swap this adapter's list later.
        adaptersById.put(getArguments().getInt("id"), adapter);
        this.recyclerView.setAdapter(adapter);
        animateLayout(this.recyclerView, 0);
    }

    /**
     * Returning false tells the menu not to let the search action view collapse through this
     * listener.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        return false;
    }

    /**
     * Returning false likewise blocks expansion of the search action view through this listener.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        return false;
    }

    /**
     * Connects the search box to this fragment's query callbacks. If a search ran earlier, the
     * last searched tab gets back its full tab list, so a stale filter does not survive the
     * rebuilt menu.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        MenuItem searchItem = menu.findItem(R.id.accion_buscar);
        ((SearchView) MenuItemCompat.getActionView(searchItem)).setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(searchItem, this);
        if (activeId >= 0) {
            adaptersById.get(activeId).setMovies(moviesById.get(activeId));
        }
    }


    /**
     * setHasOptionsMenu makes the host call onCreateOptionsMenu, which wires the search box; the
     * second call changes nothing.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        setHasOptionsMenu(true);
        RecyclerView recyclerView = (RecyclerView) layoutInflater.inflate(R.layout.fragmento_pelicula, viewGroup, false);
        setupList(recyclerView);
        setHasOptionsMenu(true);
        return recyclerView;
    }

    /**
     * Runs on every keystroke. For example, typing "nar" in tab 2 filters moviesById.get(2) with
     * the accent-insensitive match, shows the result in tab 2's adapter and records 2 in activeId.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        List<Pelicula> filtered = filterByName(moviesById.get(getArguments().getInt("id")), query);
        adaptersById.get(getArguments().getInt("id")).setMovies(filtered);
        activeId = getArguments().getInt("id");
        return true;
    }

    /**
     * Returning false leaves submit handling to the SearchView, since filtering already happens as
     * the user types.
     */
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Keeps two lists: allMovies, fixed at construction and used by the Filter, and visibleMovies,
     * which is what is shown and is replaced by setMovies or by the Filter.
     */
    public static class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder> implements Filterable {

        private final TypedValue typedValue = new TypedValue();
        private List<Pelicula> visibleMovies;
        private int backgroundRes;
        /**
         * Assigned only when a poster is clicked, just before the detail launcher is created.
         */
        private Context context;
        private List<Pelicula> allMovies;

        /**
         * Tab this adapter serves; the heart handler uses it to decide which badges to refresh.
         */
        private int tabId;

        public MovieAdapter(Context context, List<Pelicula> list, int tabId) {
            // Resolves the theme's selectableItemBackground into a resource id that
            // onCreateViewHolder sets as each item's background, giving touch feedback.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, this.typedValue, true);
            this.tabId = tabId;
            this.backgroundRes = this.typedValue.resourceId;
            this.visibleMovies = list;
            this.allMovies = list;
        }

        /**
         * Glide shows the grey logo both while the poster loads and when loading fails. The click
         * listener reads getLayoutPosition at click time rather than capturing i, so it picks the
         * movie currently at that position.
         */
        public void onBindViewHolder(MovieViewHolder holder, int i) {
            Pelicula movie = visibleMovies.get(i);
            Glide.with(holder.poster.getContext()).load(movie.getImagen()).placeholder(R.drawable.logo_gris)
                    .error(R.drawable.logo_gris).into(holder.poster);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MovieAdapter.this.context = view.getContext();
                    Pelicula pelicula = visibleMovies.get(holder.getLayoutPosition());
                    new MovieDetailLauncher(holder, pelicula, MovieAdapter.this.context).execute();
                }
            });
            // The tag stores which heart icon is showing, because the click handler below reads
            // the tag to decide between adding and removing.
            if (movie.getFav()) {
                holder.favButton.setTag(R.drawable.ic_liked);
                holder.favButton.setImageResource(R.drawable.ic_liked);
            } else {
                holder.favButton.setTag(R.drawable.ic_like);
                holder.favButton.setImageResource(R.drawable.ic_like);
            }
            // Movies with id 0 are ignored. A heart tagged ic_like adds a favorite; otherwise the
            // movie is removed from favorites.
            holder.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (movie.getId() != 0) {
                        if ((Integer) holder.favButton.getTag() == R.drawable.ic_like) {
                            // The favorites tab exists only when favCount is above zero, so adding
                            // the first favorite finishes and relaunches ActividadPeliculas
                            // without animation to rebuild the tabs. The cast requires the item's
                            // context to be that activity.
                            if (MovieListFragment.favorites.countFavoritosPelis() <= 0) {
                                Intent intent = new Intent(view.getContext(), ActividadPeliculas.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                ((ActividadPeliculas) view.getContext()).finish();
                                view.getContext().startActivity(intent);
                            }
                            MovieListFragment.favorites.addFavoritoPeli(movie.getId(), movie.getNombre(), movie.getGenero(), movie.getImagen());
                            movie.setFav(true);
                            holder.favButton.setTag(R.drawable.ic_liked);
                            holder.favButton.setImageResource(R.drawable.ic_liked);
                            // Asks the badge listener to refresh tab 0 and, when this adapter is
                            // tab 0, tab 1 as well.
                            MovieListFragment.badgeListener.updateTab(0);
                            if (MovieAdapter.this.tabId == 0) {
                                MovieListFragment.badgeListener.updateTab(1);
                            }
                            Toast.makeText(view.getContext(), "Pelicula " + movie.getNombre() + " agregada a favoritos", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Reached when the heart is tagged ic_liked: the database row is deleted
                        // and the icon and tag go back to ic_like.
                        MovieListFragment.favorites.removeFavoritoPeli(movie.getId());
                        movie.setFav(false);
                        holder.favButton.setTag(R.drawable.ic_like);
                        holder.favButton.setImageResource(R.drawable.ic_like);
                        MovieListFragment.badgeListener.updateTab(0);
                        if (MovieAdapter.this.tabId == 0) {
                            MovieListFragment.badgeListener.updateTab(1);
                        }
                        Toast.makeText(view.getContext(), "Pelicula " + movie.getNombre() + " eliminada de favoritos", Toast.LENGTH_SHORT).show();
                        // Removing the last favorite relaunches the activity so that the tabs are
                        // rebuilt without the favorites tab.
                        if (MovieListFragment.favorites.countFavoritosPelis() <= 0) {
                            Intent intent2 = new Intent(view.getContext(), ActividadPeliculas.class);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            ((ActividadPeliculas) view.getContext()).finish();
                            view.getContext().startActivity(intent2);
                        }
                    }
                }
            });
        }

        /**
         * Matches names case-insensitively against allMovies but does not strip accents as
         * filterByName does. An empty query restores allMovies. performFiltering also assigns
         * visibleMovies directly, and publishResults then assigns the same list and refreshes the
         * view.
         */
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                    visibleMovies = (ArrayList) filterResults.values;
                    MovieAdapter.this.notifyDataSetChanged();
                }

                @Override
                protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                    String query = charSequence.toString();
                    if (query.isEmpty()) {
                        visibleMovies = MovieAdapter.this.allMovies;
                    } else {
                        ArrayList matches = new ArrayList();
                        for (Pelicula movie : allMovies) {
                            if (movie.getNombre().toLowerCase().contains(query.toLowerCase())) {
                                matches.add(movie);
                            }
                        }
                        visibleMovies = matches;
                    }
                    Filter.FilterResults filterResults = new Filter.FilterResults();
                    filterResults.values = visibleMovies;
                    return filterResults;
                }
            };
        }

        /**
         * A null list counts as zero items instead of throwing.
         */
        public int getItemCount() {
            List<Pelicula> list = this.visibleMovies;
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        /**
         * Inflates one grid cell and gives it the ripple background resolved in the constructor.
         */
        public MovieAdapter.MovieViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lista_peliculas, viewGroup, false);
            itemView.setBackgroundResource(this.backgroundRes);
            return new MovieViewHolder(itemView);
        }

        /**
         * Replaces only the visible list; allMovies keeps the constructor list, so a later Filter
         * still searches that list.
         */
        public void setMovies(List<Pelicula> list) {
            this.visibleMovies = list;
            notifyDataSetChanged();
        }

        /**
         * Caches the poster and heart views looked up once per cell. Its own onClick does nothing;
         * item clicks are set in onBindViewHolder.
         */
        public static class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final View root;
            public final ImageView poster;
            public final ImageView favButton;

            public void onClick(View view) {
            }

            public MovieViewHolder(View view) {
                super(view);
                this.root = view;
                this.poster = (ImageView) view.findViewById(R.id.cimg);
                this.favButton = (ImageView) view.findViewById(R.id.fav_btn);
            }
        }
    }

    /**
     * One instance per poster tap. onPreExecute shows a dialog, doInBackground only queues a
     * Volley request, and the response arrives at onMovieJson, which parses it and calls
     * openDetail. Each success and failure path the code handles dismisses the dialog.
     */
    private static class MovieDetailLauncher extends AsyncTask<Void, Void, Void> {

        /**
         * Created in onPreExecute and dismissed by the request, ad and error paths.
         */
        private ProgressDialog mProgressDialog;
        InterstitialAd mInterstitialAd;
        Pelicula movie;
        Context context;
        MovieAdapter.MovieViewHolder holder;
        private AdColonyAdOptions adColonyAdOptions;
        private AdColonyInterstitialListener listener;
        private AdColonyInterstitial ad;
        /**
         * True until an ad is shown or requested. openDetail tries ads only while it is true, and
         * since each tap makes a new launcher, this holds per tap.
         */
        private boolean ready = true;
        CryptoUtils encoder = new CryptoUtils();

        public MovieDetailLauncher(MovieAdapter.MovieViewHolder viewHolder, Pelicula pelicula, Context context) {
            this.movie = pelicula;
            this.holder = viewHolder;
            this.context = context;
        }

        /**
         * Configures the AdColony SDK with the user id and two ids from Constantes, attaches fixed
         * user metadata to the ad options, and builds the listener. Every callback closes the
         * dialog if it is still showing. A filled request is shown at once and sets ready to
         * false, and an expiring ad triggers a new request for the same zone.
         */
        private void setupAdColony() {
            Log.d("AdColonyDemo", "interAdColony");
            AdColonyAppOptions appOptions = new AdColonyAppOptions()
                    .setUserID(Constantes.getUid())
                    .setKeepScreenOn(true);

            // The cast requires the launcher's context to be an Activity, which holds for the item
            // view's context passed from the adapter.
            AdColony.configure((Activity) this.context,
                    appOptions,
                    Constantes.getPUBCI(),
                    Constantes.getPUBC2());
            AdColonyUserMetadata metadata = new AdColonyUserMetadata()
                    .setUserAge(26)
                    .setUserEducation("bachelors_degree")
                    .setUserGender("male");

            adColonyAdOptions = new AdColonyAdOptions()
                    .setUserMetadata(metadata);

            // Stored in a field so that onExpiring can pass the same listener again when it
            // re-requests.
            listener = new AdColonyInterstitialListener() {
                @Override
                public void onExpiring(AdColonyInterstitial adColonyInterstitial) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    AdColony.requestInterstitial(Constantes.getPUBC2(), listener, adColonyAdOptions);
                    Log.d("AdColonyDemo", "onExpiring");
                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Log.d("AdColonyDemo", "onOpened");
                }

                @Override
                public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                    Log.d("AdColonyDemo", "" + ready);
                    ad = adColonyInterstitial;
                    ad.show();
                    ready = false;
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Log.d("AdColonyDemo", "onRequestFilled");
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Log.d("AdColonyDemo", "onRequestNotFilled");
                }
            };
        }

        /**
         * Builds and queues a POST for one movie; the request body and headers come from getParams
         * and getHeaders below.
         */
        private void fetchMovie() {
            String paddedId;
            // Without a token or user id, the welcome screen is started and no request goes out.
            if (TextUtils.isEmpty(Constantes.getTk()) || TextUtils.isEmpty(Constantes.getUid())) {
                Intent intent = new Intent(this.context,
                        ActividadBienvenida.class);
                this.holder.itemView.getContext().startActivity(intent);
                this.mProgressDialog.dismiss();
                return;
            }
            // Pads the id to at least three digits: id 7 gives "007", 42 gives "042" and 1234
            // stays "1234". The URL is the movie base URL, then that string, then "/".
            paddedId = String.format("%03d", this.movie.getId());
            // The response is handled on the main thread, so openDetail can start activities and
            // touch the dialog.
            StringRequest request = new StringRequest(Request.Method.POST, Constantes.getPelicula() + paddedId + "/", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        MovieDetailLauncher.this.onMovieJson(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(MovieDetailLauncher.this.context, error.toString(), Toast.LENGTH_LONG).show();
                    MovieDetailLauncher.this.mProgressDialog.dismiss();
                }
            }) {
                // Sends the package name and the value of Constantes.getV(), each encrypted by
                // SecurityUtils.encryptRsa.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("pkg-name", SecurityUtils.encryptRsa(MovieDetailLauncher.this.context.getPackageName(),
                            MovieDetailLauncher.this.context));
                    headers.put("version", SecurityUtils.encryptRsa(Constantes.getV(),
                            MovieDetailLauncher.this.context));
                    return headers;
                }

                // The "tk" value joins a fixed prefix, the token and the current Date's text with
                // "?", then encrypts and encodes it; "uid" is the encrypted, encoded user id. Any
                // exception becomes an AuthFailureError, so Volley fails the request and the error
                // listener shows a toast and closes the dialog.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    try {
                        Date time = Calendar.getInstance().getTime();
                        Map<String, String> params = new HashMap<>();
                        String timestamp = String.valueOf(time);
                        String tk = Constantes.getTk();
                        params.put("tk", CryptoUtils.encode(MovieDetailLauncher.this.encoder.encrypt("application/woxi?" + tk + "?" + timestamp)));
                        params.put("uid", CryptoUtils.encode(MovieDetailLauncher.this.encoder.encrypt(Constantes.getUid())));
                        return params;
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new AuthFailureError(e.toString());
                    }
                }
            };
            // Creates a new request queue for each fetch and adds the request to it.
            Volley.newRequestQueue(this.context).add(request);
        }

        /**
         * Shows the "video" placement only when Unity Ads reports it ready, but closes the dialog
         * either way.
         */
        public void showUnityAd() {
            if (UnityAds.isReady("video")) {
                Log.d("UnityAdsss", "ejecutando...");
                UnityAds.show((Activity) this.context, "video");
                ready = false;
            }
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        /**
         * Shows the interstitial only once it has finished loading.
         */
        public void showAdmobAd() {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }

        /**
         * Only queues the request, so the task finishes before the response arrives.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            fetchMovie();
            return null;
        }

        /**
         * Copies eleven string fields into extras under upper-case keys; getString throws
         * JSONException on any missing key, which onMovieJson catches. Ads are tried only while
         * ready is true and getPub() returns the exact string "true"; otherwise the detail opens
         * at once.
         */
        public Void openDetail(MovieAdapter.MovieViewHolder movieViewHolder, JSONObject movieJson) throws JSONException, InterruptedException {
            Intent intent = new Intent(this.context, ActividadDetallePelicula.class);
            Bundle bundle = new Bundle();
            bundle.putString("NOMBRE", movieJson.getString("nombre"));
            bundle.putString("BIO", movieJson.getString("bio"));
            bundle.putString("GENEROS", movieJson.getString("generos"));
            bundle.putString("IMAGEN", movieJson.getString("imagen"));
            bundle.putString("IMAGENES", movieJson.getString("imagenes"));
            bundle.putString("URLVIDEO", movieJson.getString("url"));
            bundle.putString("DIRECTOR", movieJson.getString("director"));
            bundle.putString("ELENCO", movieJson.getString("elenco"));
            bundle.putString("ANIO", movieJson.getString("anio"));
            bundle.putString("PUNTUACION", movieJson.getString("puntuacion"));
            bundle.putString("DURACION", movieJson.getString("duracion"));
            intent.putExtras(bundle);
            if (this.ready && Constantes.getPub().equals("true")) {
                MobileAds.initialize(movieViewHolder.itemView.getContext(), Constantes.getPUBID());
                this.mInterstitialAd = new InterstitialAd(movieViewHolder.itemView.getContext());
                this.mInterstitialAd.setAdUnitId(Constantes.getPUB05());
                Thread.sleep(50);
                AdRequest adRequest = new AdRequest.Builder().build();
                this.mInterstitialAd.loadAd(adRequest);
                // When the interstitial loads, the detail screen opens and the ad is then shown
                // over it.
                this.mInterstitialAd.setAdListener(new AdListener() {

                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    public void onAdLoaded() {
                        MovieDetailLauncher.this.context.startActivity(intent);
                        if (MovieDetailLauncher.this.mProgressDialog.isShowing()) {
                            MovieDetailLauncher.this.mProgressDialog.dismiss();
                        }
                        MovieDetailLauncher.this.showAdmobAd();
                    }

                    // Picks a fallback network by getPUBTIPO(): 1 is Appodeal, 2 is AdColony and
                    // any other value is Unity Ads. Each branch opens the detail screen.
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        if (Constantes.getPUBTIPO() == 1) {
                            MovieDetailLauncher.this.context.startActivity(intent);
                            if (MovieDetailLauncher.this.mProgressDialog != null && MovieDetailLauncher.this.mProgressDialog.isShowing()) {
                                MovieDetailLauncher.this.mProgressDialog.dismiss();
                            }
                            // Appodeal.show returns true when an interstitial was displayed, and
                            // only then is ready cleared.
                            if (Appodeal.show((Activity) movieViewHolder.itemView.getContext(), Appodeal.INTERSTITIAL)) {
                                ready = false;
                            }
                        } else if (Constantes.getPUBTIPO() == 2) {
                            MovieDetailLauncher.this.setupAdColony();
                            MovieDetailLauncher.this.context.startActivity(intent);
                            if (MovieDetailLauncher.this.mProgressDialog.isShowing()) {
                                MovieDetailLauncher.this.mProgressDialog.dismiss();
                            }
                            // On a fresh launcher ad is still null at this point, so an
                            // interstitial is requested and the listener shows it once it is
                            // filled.
                            if (ad == null || ad.isExpired()) {
                                AdColony.requestInterstitial(Constantes.getPUBC2(), listener, adColonyAdOptions);
                                return;
                            }
                        } else {
                            MovieDetailLauncher.this.showUnityAd();
                            MovieDetailLauncher.this.context.startActivity(intent);
                            if (MovieDetailLauncher.this.mProgressDialog.isShowing()) {
                                MovieDetailLauncher.this.mProgressDialog.dismiss();
                            }
                        }
                    }
                });
                // Cleared right after the load is scheduled, so this launcher does not start a
                // second ad attempt.
                this.ready = false;
            } else {
                // No ad: open the detail screen directly and close the dialog.
                this.context.startActivity(intent);
                if (this.mProgressDialog.isShowing()) {
                    this.mProgressDialog.dismiss();
                }
            }
            return null;
        }

        public void onMovieJson(String response) throws JSONException {
            try {
                // The movie fields sit under a top-level "pelicula" object. A missing key throws;
                // then nothing opens, the dialog closes and the error is shown.
                JSONObject movieJson = new JSONObject(response).getJSONObject("pelicula");
                openDetail(this.holder, movieJson);
            } catch (JSONException e) {
                e.printStackTrace();
                this.mProgressDialog.dismiss();
                Toast.makeText(this.context, e.toString(), Toast.LENGTH_LONG).show();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the main thread before doInBackground, so the dialog exists before any path
         * tries to dismiss it. Because it is not cancelable, only the code paths above close it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.mProgressDialog = new ProgressDialog(this.context);
            this.mProgressDialog.setMessage("Cargando contenido...");
            this.mProgressDialog.setCancelable(false);
            this.mProgressDialog.show();
        }

        /**
         * Runs as soon as the request is queued, before any response, so there is nothing to
         * finish here.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
