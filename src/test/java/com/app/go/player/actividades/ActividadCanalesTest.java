package com.app.go.player.actividades;

import static com.app.go.player.actividades.Servidor.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.app.go.player.R;
import com.app.go.player.utilidades.AccessControl;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.tabs.pager.adapters.TabBadgeListener;

@RunWith(RobolectricTestRunner.class)
public class ActividadCanalesTest {
    @Rule
    public final Servidor servidor = new Servidor("false");

    @Test
    public void channelsLoadIntoGenreTabsAndAChosenOnePlays() throws Exception {
        final ActividadCanales activity = Robolectric.buildActivity(ActividadCanales.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Deportes", pager.getAdapter().getPageTitle(1));

        pager.setCurrentItem(1);
        waitFor(() -> ((TabBadgeListener) pager.getAdapter()).getItem(1).getView() != null);
        ListView channels = (ListView) ((TabBadgeListener) pager.getAdapter()).getItem(1).getView();
        assertEquals(2, channels.getAdapter().getCount());
        shadowOf(channels).performItemClick(1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        ActividadEvento screen = Robolectric.buildActivity(ActividadEvento.class, open).setup().get();
        PlayerView player = screen.findViewById(R.id.video_view);
        assertEquals("http://localhost:8080/media/deportes2.m3u8",
                player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void adultChannelsStayLockedOnAWrongKey() throws Exception {
        ActividadCanalesAdulto activity = Robolectric.buildActivity(ActividadCanalesAdulto.class).setup().get();
        AlertDialog prompt = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.pass) != null) {
                prompt = (AlertDialog) shown;
            }
        }
        ((EditText) prompt.findViewById(R.id.pass)).setText("1234");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Clave incorrrecta, intentelo nuevamente.", ShadowToast.getTextOfLatestToast());
        assertNotEquals(prompt, ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1));
        assertTrue(new AccessControl(activity).isFirstOpenAdult());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
    }
}
