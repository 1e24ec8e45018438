package com.app.go.player.actividades;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.go.player.modelos.Constantes;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.StandInServer;

/** The stand-in server on this machine, with the settings a finished start leaves behind. */
final class Servidor {
    static HttpServer start(String pub) throws Exception {
        HttpServer server = StandInServer.start(8080);
        Constantes.setServidor("http://localhost:8080/");
        Constantes.setPub(pub);
        Constantes.setTk("token");
        Constantes.setUid("uid");
        Constantes.setNOAPPS(new ArrayList());
        return server;
    }

    /** Runs the main looper until the condition holds, or ten seconds pass. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
