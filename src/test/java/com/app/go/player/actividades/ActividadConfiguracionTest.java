package com.app.go.player.actividades;

import static com.app.go.player.actividades.Servidor.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.widget.EditText;
import android.widget.TextView;

import com.app.go.player.R;
import com.app.go.player.utilidades.AccessControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActividadConfiguracionTest {
    @Rule
    public final Servidor servidor = new Servidor("false");

    @Test
    public void settingsShowTheAccountAndKeepTheAdultKeySwitch() {
        ActividadConfiguracion activity = Robolectric.buildActivity(ActividadConfiguracion.class).setup().get();
        assertEquals("Versión 1.2", activity.findPreference("app_version").getSummary());
        assertEquals("Puntos de usuario: 0", activity.findPreference("app_account").getSummary());

        SwitchPreference adultKey = (SwitchPreference) activity.findPreference("switch_clave_adultos");
        assertTrue(adultKey.getOnPreferenceChangeListener().onPreferenceChange(adultKey, false));
        adultKey.setChecked(false);
        AccessControl access = new AccessControl(activity);
        assertFalse(access.isFirstOpenAdult());
        assertTrue(access.isFirstConfigAdult());
        assertFalse(android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("switch_clave_adultos", true));

        Preference removeAds = activity.findPreference("elim_ads");
        removeAds.getOnPreferenceClickListener().onPreferenceClick(removeAds);
        String copied = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals("ID: " + copied, removeAds.getSummary());
    }

    @Test
    public void contactMessageIsSentAndAnIncompleteOneRefused() throws Exception {
        ActividadContacto activity = Robolectric.buildActivity(ActividadContacto.class).setup().get();
        ((EditText) activity.findViewById(R.id.cont_nombre)).setText("Canal caído");
        ((EditText) activity.findViewById(R.id.cont_correo)).setText("ana@example.com");
        ((EditText) activity.findViewById(R.id.cont_mensaje)).setText("");
        activity.findViewById(R.id.cont_enviar).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Ocurrio un error, intentelo de nuevo...", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.cont_mensaje)).setText("No se ve el canal 3");
        activity.findViewById(R.id.cont_enviar).performClick();
        waitFor(() -> "Enviado correctamente...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Enviado correctamente...", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = StandInServer.CONTACTS.get(StandInServer.CONTACTS.size() - 1);
        assertEquals("Canal caído", sent.get("sub"));
        assertEquals("No se ve el canal 3", sent.get("mess"));
    }

    @Test
    public void privacyAndAppInfoOpenWithTheirContent() {
        ActividadPrivacidad privacy = Robolectric.buildActivity(ActividadPrivacidad.class).setup().get();
        assertTrue(((TextView) privacy.findViewById(R.id.info_web)).getText().toString().startsWith("Politica de Privacidad"));
        ActividadAppInfo info = Robolectric.buildActivity(ActividadAppInfo.class).setup().get();
        assertEquals("https://appinfo.example/app-info/",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) info.findViewById(R.id.info_web)).getLastLoadedUrl());
    }
}
