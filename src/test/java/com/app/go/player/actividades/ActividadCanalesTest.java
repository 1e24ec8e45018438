package com.app.go.player.actividades;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.app.go.player.R;
import com.app.go.player.modelos.Constantes;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActividadCanalesTest {
    @Test
    public void channelsLoadIntoGenreTabs() throws Exception {
        HttpServer server = StandInServer.start(8080);
        try {
            Constantes.setServidor("http://localhost:8080/");
            ActividadCanales activity = Robolectric.buildActivity(ActividadCanales.class).setup().get();
            ViewPager pager = activity.findViewById(R.id.viewpager);
            for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }

            assertEquals(2, pager.getAdapter().getCount());
            assertEquals("Deportes", pager.getAdapter().getPageTitle(1));
        } finally {
            server.stop(0);
        }
    }
}
