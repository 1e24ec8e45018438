package com.app.go.player.actividades;

import static com.app.go.player.actividades.Servidor.laidOut;
import static com.app.go.player.actividades.Servidor.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.go.player.R;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.utilidades.DatabaseHelper;
import com.squareup.picasso.PicassoProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.tabs.pager.adapters.TabBadgeListener;

@RunWith(RobolectricTestRunner.class)
public class ActividadAnimesTest {
    @Rule
    public final Servidor servidor = new Servidor("false");

    private static RecyclerView page(ViewPager pager, int position) {
        return laidOut((RecyclerView) ((TabBadgeListener) pager.getAdapter()).getItem(position).getView());
    }

    @Test
    public void animesLoadKeepAFavouriteAndOpenWithTheirEpisodes() throws Exception {
        final ActividadAnimes activity = Robolectric.buildActivity(ActividadAnimes.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals("Series", pager.getAdapter().getPageTitle(1));

        page(pager, 0).getChildAt(0).findViewById(R.id.fav_btn).performClick();
        assertTrue(new DatabaseHelper(activity).isFavoritoAnime(2));
        assertEquals(ActividadAnimes.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Constantes.setServidor("http://localhost:1/");
        page(pager, 1).getChildAt(0).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Constantes.setServidor("http://localhost:8080/");

        page(pager, 1).getChildAt(0).performClick();
        final Intent[] detail = new Intent[1];
        waitFor(() -> (detail[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ActividadDetalleSerie.class.getName(), detail[0].getComponent().getClassName());
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActividadDetalleSerie screen = Robolectric.buildActivity(ActividadDetalleSerie.class, detail[0]).setup().get();
        ExpandableListView seasons = screen.findViewById(R.id.simple_expandable_listview);
        assertEquals(2, seasons.getExpandableListAdapter().getChildrenCount(0));
    }
}
