package com.app.go.player.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.go.player.R;
import com.app.go.player.modelos.Canal;
import com.app.go.player.modelos.ItemListaM3u;
import com.app.go.player.modelos.ListaM3u;
import com.app.go.player.modelos.ListaM3u2;
import com.app.go.player.utilidades.DatabaseHelper;
import com.app.go.player.utilidades.M3uParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActividadListaM3uTest {
    private static final String M3U = "#EXTM3U\n"
            + "#EXTINF:-1 tvg-id=\"uno\" tvg-logo=\"http://logo/1.png\" group-title=\"Noticias\",Canal Uno\n"
            + "http://tv/uno.m3u8\n"
            + "#EXTINF:-1 group-title=\"Cine\",Canal, Dos\n"
            + "\n"
            + "http://tv/dos.mp4\n"
            + "#EXTINF:-1,Sin URL\n";

    @Test
    public void entriesAreParsedWithTheirAttributes() throws Exception {
        List<ItemListaM3u> items = new M3uParser().parse(new ByteArrayInputStream(M3U.getBytes(StandardCharsets.UTF_8))).getItems();

        assertEquals(2, items.size());
        assertEquals("Canal Uno", items.get(0).getName());
        assertEquals("http://logo/1.png", items.get(0).getLogo());
        assertEquals("Noticias", items.get(0).getGroup());
        assertEquals("http://tv/uno.m3u8", items.get(0).getUrl());
        assertEquals("Dos", items.get(1).getName());
        assertEquals("Cine", items.get(1).getGroup());
        assertEquals("http://tv/dos.mp4", items.get(1).getUrl());
    }

    @Test
    public void listIsAddedShownAndDeleted() throws Exception {
        File file = File.createTempFile("lista", ".m3u");
        Files.write(file.toPath(), M3U.getBytes(StandardCharsets.UTF_8));
        ActividadListaM3u activity = Robolectric.buildActivity(ActividadListaM3u.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        fillAddDialog(activity, "Mi lista", "");
        assertEquals("Ingresa todos los datos correctamente", ShadowToast.getTextOfLatestToast());

        fillAddDialog(activity, "Mi lista", file.toURI().toString());
        DatabaseHelper db = new DatabaseHelper(activity);
        RecyclerView lists = null;
        for (int i = 0; i < 100 && (lists == null || lists.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            lists = activity.findViewById(R.id.recyclerview);
        }
        assertEquals(1, lists.getAdapter().getItemCount());
        List<Canal> entries = db.getItemsByList(String.valueOf(db.getListaId("Mi lista")));
        assertEquals(2, entries.size());
        assertEquals("http://tv/dos.mp4", entries.get(1).getUrl());

        Servidor.laidOut(lists).getChildAt(0).performClick();
        Intent open = null;
        for (int i = 0; i < 100 && open == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            open = shadowOf(activity).getNextStartedActivity();
        }
        ActividadListaItemM3u entriesScreen = Robolectric.buildActivity(ActividadListaItemM3u.class, open).setup().get();
        ListView shown = (ListView) ((ViewGroup) entriesScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Mi lista", entriesScreen.getTitle());
        assertEquals(2, shown.getAdapter().getCount());
        shadowOf(shown).performItemClick(1);
        Intent play = shadowOf(entriesScreen).getNextStartedActivity();
        assertEquals(ActividadEvento.class.getName(), play.getComponent().getClassName());
        assertEquals("http://tv/dos.mp4", play.getStringExtra("URLWEB"));
        
        lists.getChildAt(0).findViewById(R.id.btn_elim_lista).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.getListasM3u().isEmpty());
        assertTrue(db.getItemsByList(String.valueOf(entries.get(0).getId())).isEmpty());
    }

    @Test
    public void aListFurtherDownIsDeleted() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 12; i++) {
            ListaM3u2 list = new ListaM3u2();
            list.setText("Lista " + i);
            db.insertListaM3u(list);
        }
        ActividadListaM3u activity = Robolectric.buildActivity(ActividadListaM3u.class).setup().get();
        RecyclerView lists = activity.findViewById(R.id.recyclerview);
        lists.scrollToPosition(11);
        lists.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        lists.layout(0, 0, 480, 200);

        lists.getChildAt(lists.getChildCount() - 1).findViewById(R.id.btn_elim_lista).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, db.getListasM3u().size());
        assertEquals(11, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    private static void fillAddDialog(ActividadListaM3u activity, String name, String url) {
        activity.findViewById(R.id.btn_add_lista).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nombre_lista)).setText(name);
        ((EditText) dialog.findViewById(R.id.link_lista)).setText(url);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
