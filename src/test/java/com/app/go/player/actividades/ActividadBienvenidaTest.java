package com.app.go.player.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.app.go.player.R;
import com.app.go.player.modelos.Constantes;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActividadBienvenidaTest {
    /** Runs the main looper until the activity opens another screen, or 15 seconds pass. */
    private static Intent waitForNextActivity(ActividadBienvenida activity) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static AlertDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startReachesMainScreenThroughTheServer() throws Exception {
        HttpServer server = StandInServer.start(8080);
        try {
            ActividadBienvenida activity = Robolectric.buildActivity(ActividadBienvenida.class).setup().get();
            assertNotNull(activity.findViewById(R.id.img_inicio));

            Intent next = waitForNextActivity(activity);

            assertNotNull(next);
            assertEquals(ActividadPrincipal.class.getName(), next.getComponent().getClassName());
            assertEquals("Blocker", Constantes.getAPPBLOCK());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void obsoleteVersionShowsDialogAndStays() throws Exception {
        Constantes.setNOAPPS(new ArrayList());
        ActividadBienvenida activity = Robolectric.buildActivity(ActividadBienvenida.class).create().get();
        // offline, so the start's own request, a second later, sends nothing into a later test
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        activity.handleConfigResponse("{\"OK\":{\"version\":\"1.1-com.app.go.player\",\"pub\":\"false\",\"tk\":\"t\","
                + "\"ads\":\"\",\"modal\":\"false\",\"pub_tipo\":0,\"pname\":\"\",\"no_apps\":\"\",\"url\":\"\"}}");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noNetworkShowsConnectionDialog() throws Exception {
        ActividadBienvenida activity = Robolectric.buildActivity(ActividadBienvenida.class).get();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ActividadBienvenida.class).setup();

        AlertDialog dialog = waitForDialog();

        assertNotNull(dialog);
    }
}
