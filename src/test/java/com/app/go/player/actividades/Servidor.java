package com.app.go.player.actividades;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.app.go.player.modelos.Constantes;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.StandInServer;

/** Runs the stand-in server on this machine for each test, with the settings a finished start leaves behind. */
final class Servidor extends ExternalResource {
    private final String pub;
    private HttpServer server;

    Servidor(String pub) {
        this.pub = pub;
    }

    @Override
    protected void before() throws Exception {
        server = StandInServer.start(8080);
        Constantes.setServidor("http://localhost:8080/");
        Constantes.setPub(pub);
        Constantes.setTk("token");
        Constantes.setUid("uid");
        Constantes.setNOAPPS(new ArrayList());
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    /** Lays the list out on a 480 x 800 screen, so that its rows exist as child views. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Runs the main looper until the condition holds, or ten seconds pass. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
