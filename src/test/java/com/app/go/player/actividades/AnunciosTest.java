package com.app.go.player.actividades;

import static com.app.go.player.actividades.Servidor.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.app.go.player.R;
import com.app.go.player.modelos.Constantes;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Function;

/**
 * With ads on, each list screen shows its tabs after its first interstitial fails and its fallback
 * network (1 Appodeal, 2 AdColony, 3 Unity) has had its turn. AdMob gets no answer under
 * Robolectric, so the test delivers its failure as a device without a fill would.
 */
@RunWith(RobolectricTestRunner.class)
public class AnunciosTest {
    @Rule
    public final Servidor servidor = new Servidor("true");

    private static <T extends Activity> void opensThroughTheAds(Class<T> screen, Function<T, InterstitialAd> interstitial) throws Exception {
        final T activity = Robolectric.buildActivity(screen).setup().get();
        waitFor(() -> interstitial.apply(activity) != null && interstitial.apply(activity).getAdListener() != null);
        interstitial.apply(activity).getAdListener().onAdFailedToLoad(3);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertNotNull(screen.getSimpleName() + " with ad network " + Constantes.getPUBTIPO(), pager.getAdapter());
    }

    @Test
    public void listScreensOpenWithEachAdNetwork() throws Exception {
        for (int network = 1; network <= 3; network++) {
            Constantes.setPUBTIPO(network);
            opensThroughTheAds(ActividadPeliculas.class, activity -> activity.interstitialAd);
            opensThroughTheAds(ActividadSeries.class, activity -> activity.interstitialAd);
            opensThroughTheAds(ActividadAnimes.class, activity -> activity.interstitialAd);
        }
    }

    @Test
    public void screensWithBannersOpenWithEachAdNetwork() {
        for (int network = 1; network <= 3; network++) {
            Constantes.setPUBTIPO(network);
            Activity[] opened = {
                    Robolectric.buildActivity(ActividadPrincipal.class).setup().get(),
                    Robolectric.buildActivity(ActividadCanalesAdulto.class).setup().get(),
                    Robolectric.buildActivity(ActividadEvento.class, ActividadEvento.createIntent(
                            RuntimeEnvironment.getApplication(), "http://localhost:8080/media/noticias.m3u8", "", "", "Noticias 24",
                            "", "", 0, "", "").putExtra("URLWEB", "")).setup().get()};
            shadowOf(Looper.getMainLooper()).idle();
            for (Activity activity : opened) {
                assertFalse(activity.getLocalClassName() + " with ad network " + network, activity.isFinishing());
            }
        }
    }
}
