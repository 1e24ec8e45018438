package com.app.go.player.actividades;

import static com.app.go.player.actividades.Servidor.laidOut;
import static com.app.go.player.actividades.Servidor.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.go.player.R;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.utilidades.AccessControl;
import com.app.go.player.utilidades.DatabaseHelper;
import com.google.android.material.navigation.NavigationView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.anime.list.MovieListFragment;
import app.ui.tabs.pager.adapters.TabBadgeListener;

@RunWith(RobolectricTestRunner.class)
public class ActividadPeliculasTest {
    @Rule
    public final Servidor servidor = new Servidor("false");

    private static RecyclerView shownList(ActividadPeliculas activity) {
        return laidOut(activity.findViewById(R.id.recyclerview));
    }

    @Test
    public void moviesLoadIntoGenreTabsAndKeepFavourites() throws Exception {
        final ActividadPeliculas activity = Robolectric.buildActivity(ActividadPeliculas.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Todos (2)", pager.getAdapter().getPageTitle(0));
        assertEquals("Comedia", pager.getAdapter().getPageTitle(2));
        MovieListFragment all = (MovieListFragment) ((TabBadgeListener) pager.getAdapter()).getItem(0);
        all.onQueryTextChange("risa");
        assertEquals(1, shownList(activity).getAdapter().getItemCount());
        all.onQueryTextChange("Él viaje");
        assertEquals(1, shownList(activity).getAdapter().getItemCount());
        all.onQueryTextChange("");

        shownList(activity).getChildAt(0).findViewById(R.id.fav_btn).performClick();
        DatabaseHelper db = new DatabaseHelper(activity);
        assertTrue(db.isFavoritoPeli(1));
        assertEquals(ActividadPeliculas.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        final ActividadPeliculas again = Robolectric.buildActivity(ActividadPeliculas.class).setup().get();
        final ViewPager tabs = again.findViewById(R.id.viewpager);
        waitFor(() -> tabs.getAdapter() != null);
        assertEquals("Favoritos", tabs.getAdapter().getPageTitle(0));
        RecyclerView favourites = shownList(again);
        assertEquals(1, favourites.getAdapter().getItemCount());
        RecyclerView allMovies = (RecyclerView) ((TabBadgeListener) tabs.getAdapter()).getItem(1).getView();
        assertEquals(2, allMovies.getAdapter().getItemCount());
        favourites.getChildAt(0).findViewById(R.id.fav_btn).performClick();
        assertFalse(db.isFavoritoPeli(1));
    }

    @Test
    public void detailShowsTheMovieAndPlaysAChosenLink() throws Exception {
        final ActividadPeliculas activity = Robolectric.buildActivity(ActividadPeliculas.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        Constantes.setServidor("http://localhost:1/");
        shownList(activity).getChildAt(0).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Constantes.setServidor("http://localhost:8080/");

        shownList(activity).getChildAt(0).performClick();
        final Intent[] detail = new Intent[1];
        waitFor(() -> (detail[0] = shadowOf(activity).getNextStartedActivity()) != null);

        Robolectric.setupContentProvider(PicassoProvider.class);
        ActividadDetallePelicula screen = Robolectric.buildActivity(ActividadDetallePelicula.class, detail[0]).setup().get();
        assertEquals("Una aventura", ((TextView) screen.findViewById(R.id.descripcion)).getText().toString());
        assertEquals("90 min", ((TextView) screen.findViewById(R.id.movieDuracion)).getText().toString());
        screen.findViewById(R.id.fab).performClick();
        AlertDialog links = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("2. Subtitulado  |  Local", links.getListView().getAdapter().getItem(1));
        shadowOf(links.getListView()).performItemClick(1);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoWebPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://localhost:8080/media/pelicula1-sub.m3u8", play.getStringExtra("VIDEO_URL"));
        VideoWebPlayerActivity player = Robolectric.buildActivity(VideoWebPlayerActivity.class, play).setup().get();
        PlayerView view = (PlayerView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Uri.parse("http://localhost:8080/media/pelicula1-sub.m3u8"), view.getPlayer().getCurrentMediaItem().playbackProperties.uri);
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        ActividadPeliculas activity = Robolectric.buildActivity(ActividadPeliculas.class).setup().get();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        activity.onNavigationItemSelected(drawer.findItem(R.id.nav_series));
        assertEquals(ActividadInicio.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        new AccessControl(activity).setFirstTimeWelcome(false);
        int[] entries = {R.id.nav_series, R.id.nav_animes, R.id.nav_canales, R.id.nav_adultos, R.id.nav_listas_m3u,
                R.id.nav_conf, R.id.nav_privacidad, R.id.nav_preguntas, R.id.nav_contacto};
        Class<?>[] screens = {ActividadSeries.class, ActividadAnimes.class, ActividadCanales.class, ActividadCanalesAdulto.class,
                ActividadListaM3u.class, ActividadConfiguracion.class, ActividadPrivacidad.class, ActividadPreguntas.class, ActividadContacto.class};
        for (int i = 0; i < entries.length; i++) {
            activity.onNavigationItemSelected(drawer.findItem(entries[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
