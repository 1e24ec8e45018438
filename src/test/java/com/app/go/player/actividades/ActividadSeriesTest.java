package com.app.go.player.actividades;

import static com.app.go.player.actividades.Servidor.laidOut;
import static com.app.go.player.actividades.Servidor.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.app.go.player.R;
import com.app.go.player.utilidades.DatabaseHelper;
import com.squareup.picasso.PicassoProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActividadSeriesTest {
    @Rule
    public final Servidor servidor = new Servidor("false");

    @Test
    public void seriesOpenAndAChosenEpisodePlays() throws Exception {
        final ActividadSeries activity = Robolectric.buildActivity(ActividadSeries.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Drama", pager.getAdapter().getPageTitle(1));

        laidOut(activity.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        final Intent[] detail = new Intent[1];
        waitFor(() -> (detail[0] = shadowOf(activity).getNextStartedActivity()) != null);

        Robolectric.setupContentProvider(PicassoProvider.class);
        ActividadDetalleSerie screen = Robolectric.buildActivity(ActividadDetalleSerie.class, detail[0]).setup().get();
        assertEquals("Una familia", ((TextView) screen.findViewById(R.id.descripcion)).getText().toString());
        ExpandableListView seasons = screen.findViewById(R.id.simple_expandable_listview);
        assertEquals(2, seasons.getExpandableListAdapter().getGroupCount());
        seasons.expandGroup(0);
        seasons.performItemClick(null, 2, 0);
        AlertDialog servers = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(servers.getListView()).performItemClick(0);

        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoWebPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://localhost:8080/media/serie1-t1e2.mp4", play.getStringExtra("VIDEO_URL"));
        assertEquals("La Casa - T1 - Capítulo 2", play.getStringExtra("VIDEO_NOMBRE"));
        assertTrue(new DatabaseHelper(screen).isEpisodioVisto(102));
    }
}
