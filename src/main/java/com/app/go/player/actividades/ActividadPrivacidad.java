/*
 * Screen that shows the privacy policy as fixed HTML text inside a toolbar layout whose up arrow
 * returns to the previous screen. Like the main menu, it first asks SecurityUtils about blocking
 * apps. If one is found it shows a non-cancelable uninstall-or-quit dialog and sets no layout. The
 * check repeats on pause, restart and resume. An empty preference fragment is added to the layout
 * container during setup.
 */
package com.app.go.player.actividades;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.go.player.R;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.utilidades.SecurityUtils;
import com.google.android.material.navigation.NavigationView;

/**
 * Actividad que muestra la informacion referente a la politica de privacidad.
 */

public class ActividadPrivacidad extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false reports that no navigation item was handled.
        return false;
    }

    /**
     * Adds nothing beyond the base PreferenceFragment; it is a static nested class, so it holds no
     * reference to the activity.
     */
    public static class PrivacyPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Muestra el custom toolbar diseñado para esta actividad
     */
    private void configurarToolbar() {

        // Must run after setContentView, since the toolbar is looked up in that layout.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Shows the up arrow, whose tap arrives in onOptionsItemSelected as android.R.id.home.
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Muestra un modal pidiendo desinstalar la aplicacion que bloquea la publicidad
     */
    private void mostrarBloqueo() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String confirmacion = "Nuestra aplicación se mantiene gracias a la publicidad y " + Constantes.getAPPBLOCK() + " la esta bloqueando, por favor desinstala " + Constantes.getAPPBLOCK() + " y vuelve a iniciar la app, Gracias!";
                // Uses the framework AlertDialog rather than the AppCompat one used by the main
                // screen, but the text and buttons are the same.
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadPrivacidad.this);
                builder.setMessage(confirmacion)
                        .setCancelable(false)
                        .setPositiveButton("DESINSTALAR", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Asks for the package from Constantes.getPCKBLOCK() to be
                                // uninstalled and then closes only this screen.
                                SecurityUtils.uninstallPackage(getApplicationContext(), Constantes.getPCKBLOCK());
                                finish();
                            }
                        })
                        .setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cierra la aplicacion cuando se hace clic en "SALIR"
                                moveTaskToBack(true);
                                // Sends the task to the background and ends the whole process.
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        });
                builder.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if(SecurityUtils.checkBlockedApps(true, ActividadPrivacidad.this)){
            //La aplicacion ha sido encontrada, se muestra el modal advirtiendo al usuario de desinstalarla
            mostrarBloqueo();
        }else {

            // Only reached when no blocking app was found; the layout must be set before the
            // fragment container, toolbar and text view can be used.
            setContentView(R.layout.actividad_privacidad);

            // Uses the framework fragment manager, which matches
            // android.preference.PreferenceFragment; the commit runs later, not right away.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.contenedor_configuracion, new PrivacyPreferenceFragment());
            transaction.commit();

            configurarToolbar();
            TextView cuerpo = (TextView) findViewById(R.id.info_web);
            // Html.fromHtml turns the paragraphs and bold heading into styled text; the class and
            // style attributes on the div tags add no styling.
            cuerpo.setText(Html.fromHtml("<div class=\"section-padding\" style=\" padding-top: 20px; padding-bottom: 20px; \"> <div class=\"container\"> <h3><b>Politica de Privacidad</b></h3><div class=\"row\"> <div class=\"col-xs-12\"> <article class=\"post-single sticky\"> <div class=\"post-body\"><p>GO Player no almacena, no ripea, no copia, no transmite y no sube los contenidos a internet. Nuestra aplicaci\u00f3n simplemente selecciona, clasifica y finalmente enlaza transmisiones disponibles p\u00fablicamente en Internet</p><p>Todas las marcas mencionadas y logos est\u00e1n registrados por sus leg\u00edtimos propietarios y solamente se emplean como referencia a las mismas y con un fin de cita o comentario del nombre del canal, pelicula o serie.</p><p>GO Player, no decodifica se\u00f1ales de sat\u00e9lite ni de cable directamente, todo lo puesto en este sitio ha sido encontrado en diferentes sitios p\u00fablicos o foros p\u00fablicos encontrados como libre distribuci\u00f3n sin ninguna protecci\u00f3n. Los enlaces que figuran en este sitio han sido encontrados en diferentes webs de streaming online (ustream.tv, justin.tv, megalive.com, mips.tv, dinozap.tv entre otros\u2026) y desconocemos si los mismos tienen contratos de cesi\u00f3n de derechos sobre estos canales o eventos de pago para reproducirlos, alojarlos o permitir verlos.</p><p>En caso de encontrar material que infriga la ley o los derechos de autor pongase en contacto con el departamento de administraci\u00f3n para su retirada inmediata.</p><p>Este aviso est\u00e1 sujeto a cambios en cualquier momento.</p> </div> </article> </div> </div> </div> </div>"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow acts the same as the back button; other items go to the default
            // handling.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // The check repeats on each pause, restart and resume, so returning from the background
        // runs it again.
        if(SecurityUtils.checkBlockedApps(true, ActividadPrivacidad.this)){
            //La aplicacion ha sido encontrada, se muestra el modal advirtiendo al usuario de desinstalarla
            mostrarBloqueo();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Passes the application context, unlike the other checks here, which pass the activity.
        if(SecurityUtils.checkBlockedApps(true, getApplicationContext())){
            //La aplicacion ha sido encontrada, se muestra el modal advirtiendo al usuario de desinstalarla
            mostrarBloqueo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(SecurityUtils.checkBlockedApps(true, ActividadPrivacidad.this)){
            //La aplicacion ha sido encontrada, se muestra el modal advirtiendo al usuario de desinstalarla
            mostrarBloqueo();
        }
    }
}
