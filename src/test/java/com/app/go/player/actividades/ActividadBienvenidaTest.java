package com.app.go.player.actividades;

import static org.junit.Assert.assertNotNull;

import com.app.go.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActividadBienvenidaTest {
    @Test
    public void startsAndShowsItsLayout() {
        ActividadBienvenida activity = Robolectric.buildActivity(ActividadBienvenida.class).setup().get();

        assertNotNull(activity.findViewById(R.id.img_inicio));
        assertNotNull(activity.findViewById(R.id.txt_version));
    }
}
