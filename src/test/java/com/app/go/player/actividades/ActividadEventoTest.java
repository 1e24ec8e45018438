package com.app.go.player.actividades;

import static com.app.go.player.actividades.Servidor.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.go.player.R;
import com.app.go.player.utilidades.PlayerManager;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MaskingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ActividadEventoTest {
    @Rule
    public final Servidor servidor = new Servidor("false");

    private static String playing(Player player) {
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void eventsLoadAndTheEventPlaysItsStreamAndOptions() throws Exception {
        final ActividadListaEvento list = Robolectric.buildActivity(ActividadListaEvento.class).setup().get();
        final ListView events = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> events.getAdapter() != null);
        assertEquals("Rojos - Azules (2026-12-25 20:00)", events.getAdapter().getItem(0));
        shadowOf(events).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivity();

        ActividadEvento screen = Robolectric.buildActivity(ActividadEvento.class, open).setup().get();
        assertEquals("Rojos - Azules", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        final Player player = ((PlayerView) screen.findViewById(R.id.video_view)).getPlayer();
        waitFor(() -> player.getCurrentMediaItem() != null && player.getCurrentMediaItem().playbackProperties != null);
        assertEquals("http://localhost:8080/media/deportes.m3u8", playing(player));

        screen.findViewById(R.id.c_opt).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().setItemChecked(1, true);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> playing(player).endsWith("deportes2.m3u8"));
        assertEquals("http://localhost:8080/media/deportes2.m3u8", playing(player));
        assertEquals("Deportes Dos", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void aPageStreamLoadsWithItsRefererAndAnswersTaps() throws Exception {
        Intent open = ActividadEvento.createIntent(RuntimeEnvironment.getApplication(),
                "http://localhost:8080/pagina___http://localhost:8080/___null___m3u8", "", "", "Pagina", "", "", 4, "", "")
                .putExtra("URLWEB", "http://localhost:8080/pagina");
        ActividadEvento screen = Robolectric.buildActivity(ActividadEvento.class, open).setup().get();
        WebView page = screen.findViewById(R.id.webView);
        assertEquals("http://localhost:8080/", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));

        screen.onTouch(page, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        screen.onTouch(page, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void eachStreamKindGetsItsMediaSource() throws Exception {
        PlayerManager manager = PlayerManager.getInstance(RuntimeEnvironment.getApplication());
        Method build = PlayerManager.class.getDeclaredMethod("buildMediaSource", Uri.class);
        build.setAccessible(true);
        String[] urls = {"http://s/live.m3u8", "http://s/play.php?f=live.m3u8", "http://s/movie.mpd",
                "http://s/movie.ism/Manifest", "http://s/movie.mp4"};
        Class<?>[] kinds = {HlsMediaSource.class, HlsMediaSource.class, DashMediaSource.class,
                SsMediaSource.class, ProgressiveMediaSource.class};
        Field masked = MaskingMediaSource.class.getDeclaredField("mediaSource");
        masked.setAccessible(true);
        for (int i = 0; i < urls.length; i++) {
            ConcatenatingMediaSource source = (ConcatenatingMediaSource) build.invoke(manager, Uri.parse(urls[i]));
            Object child = masked.get(source.getMediaSource(0));
            assertTrue(urls[i] + " gave " + child, kinds[i].isInstance(child));
        }
    }
}
