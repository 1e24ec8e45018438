package com.app.go.player.actividades;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.app.go.player.R;
import com.app.go.player.modelos.Constantes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActividadPrincipalTest {
    @Test
    public void sectionsOpenBehindTheFirstTimeAccessCheck() {
        Constantes.setNOAPPS(new ArrayList());
        ActividadPrincipal activity = Robolectric.buildActivity(ActividadPrincipal.class).setup().get();

        activity.findViewById(R.id.btn_peliculas).performClick();
        assertEquals(ActividadInicio.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        new com.app.go.player.utilidades.AccessControl(activity).setFirstTimeWelcome(false);
        activity.findViewById(R.id.btn_series).performClick();
        assertEquals(ActividadSeries.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
