package com.app.go.player.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.app.go.player.R;
import com.app.go.player.utilidades.AccessControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActividadPrincipalTest {
    @Rule
    public final Servidor servidor = new Servidor("false");

    @Test
    public void sectionsOpenBehindTheFirstTimeAccessCheck() {
        ActividadPrincipal activity = Robolectric.buildActivity(ActividadPrincipal.class).setup().get();

        activity.findViewById(R.id.btn_peliculas).performClick();
        assertEquals(ActividadInicio.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        new AccessControl(activity).setFirstTimeWelcome(false);
        activity.findViewById(R.id.btn_series).performClick();
        assertEquals(ActividadSeries.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAccessKeyCheckRefusesAWrongKey() throws Exception {
        ActividadInicio activity = Robolectric.buildActivity(ActividadInicio.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextUrlVacio)).setText("clave");
        activity.findViewById(R.id.btn_cont).performClick();

        assertEquals("Clave incorrrecta, intentelo nuevamente.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(new AccessControl(activity).isFirstTimeWelcome());
    }
}
