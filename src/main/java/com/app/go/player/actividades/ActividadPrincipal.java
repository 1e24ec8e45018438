/*
 * Main menu screen. On creation it asks SecurityUtils whether a listed blocking app is installed.
 * If one is, it shows just a non-cancelable dialog offering to uninstall that app or quit.
 * Otherwise it shows the notice from Constantes.getMODAL(), builds controlAcceso, sets the layout
 * with three link buttons, starts Appodeal when the ad type is 1, requests storage permissions and
 * creates its folders. The block check runs again on pause, restart and resume, and the abrir
 * methods use controlAcceso to choose the screen to open.
 */
package com.app.go.player.actividades;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.go.player.R;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.utilidades.AccessControl;
import com.app.go.player.utilidades.InterstitialCallbacks;
import com.app.go.player.utilidades.SecurityUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.UserSettings;

import java.io.File;

public class ActividadPrincipal extends AppCompatActivity {

    /**
     * Created only in the non-blocked branch of onCreate, so it stays null when the blocking
     * dialog was shown instead.
     */
    private AccessControl controlAcceso;

    //Crea la carpeta root GOPLAYERWX en el almacenamiento externo y una subcarpeta si se especifica
    //si la carpeta ya existe sera retornada
    private File crearCarpeta(String url){

        // The root is always GOPLAYERWX directly under the external storage directory.
        File carpetaRoot = new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "GOPLAYERWX");

        // A null or empty url returns the root itself; for example "Series" gives
        // GOPLAYERWX/Series under external storage.
        if(!TextUtils.isEmpty(url)){
            carpetaRoot = new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator
                    +  "GOPLAYERWX" + File.separator + url);
        }

        //Si la carpeta no existe la crea
        if(!carpetaRoot.exists()){
            // mkdirs also creates GOPLAYERWX when only the subfolder is asked for, so the order of
            // the calls in onCreate does not matter.
            carpetaRoot.mkdirs();
        }

        return carpetaRoot.getAbsoluteFile();

    }

    //El modal llega como "mostrar___titulo___mensaje"
    private void mostrarModal(String modal) {
        try {
            // For example "true___Aviso___Hola" splits into ["true", "Aviso", "Hola"], giving
            // title "Aviso" and message "Hola"; any first part other than "true" shows nothing.
            String[] temp = modal.split("___");

            // A null modal, or "true" with fewer than three parts, throws and lands in the catch
            // below, so no dialog appears and onCreate continues.
            if(temp[0].equals("true")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(temp[1]);
                builder.setMessage(temp[2]);
                builder.setPositiveButton("Vale", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Muestra un modal pidiendo desinstalar la aplicacion que bloquea la publicidad
     */
    private void mostrarBloqueo() {

        // Posted to the UI thread so the dialog can be built whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String confirmacion = "Nuestra aplicación se mantiene gracias a la publicidad y " + Constantes.getAPPBLOCK() + " la esta bloqueando, por favor desinstala " + Constantes.getAPPBLOCK() + " y vuelve a iniciar la app, Gracias!";
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadPrincipal.this);
                builder.setMessage(confirmacion);
                // Not cancelable, so the user must choose one of the two buttons.
                builder.setCancelable(false);
                builder.setPositiveButton("DESINSTALAR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The package to remove comes from Constantes.getPCKBLOCK(), and this
                        // screen closes right after the uninstall request is made.
                        SecurityUtils.uninstallPackage(getApplicationContext(), Constantes.getPCKBLOCK());
                        finish();
                    }
                });

                builder.setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cierra la aplicacion cuando se hace clic en "SALIR"
                        moveTaskToBack(true);
                        // Sends the task to the background and then ends the whole process, not
                        // just this activity.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                });
                builder.show();
            }
        });
    }


    /**
     * Metodo para abrir la lista de canales adultos
     */
    public void abrirActividadAdultos(View v){
        // Opens the adult list only when isFirstTimeWelcome() is true; otherwise the tap does
        // nothing.
        if(controlAcceso.isFirstTimeWelcome()) {
            Intent intent = new Intent(getApplicationContext(), ActividadCanalesAdulto.class);
            startActivity(intent);
        }
    }


    /**
     * Metodo para abrir la lista de canales
     */
    public void abrirActividadCanales(View v){
        Intent i_canales = new Intent(getApplicationContext(), ActividadCanales.class);

        // When isFirstTimeWelcome() is true the user is sent to ActividadInicio instead of the
        // channel list; the same rule holds for films and series below.
        if(controlAcceso.isFirstTimeWelcome()) {
            i_canales = new Intent(getApplicationContext(), ActividadInicio.class);
        }

        startActivity(i_canales);
    }


    /**
     * Metodo para abrir la lista de peliculas
     */
    public void abrirActividadPeliculas(View v){

        Intent i_peliculas = new Intent(getApplicationContext(), ActividadPeliculas.class);

        if(controlAcceso.isFirstTimeWelcome()) {
            i_peliculas = new Intent(getApplicationContext(), ActividadInicio.class);
        }

        startActivity(i_peliculas);
    }


    /**
     * Metodo para abrir la lista de series
     */
    public void abrirActividadSeries(View v){

        Intent i_series = new Intent(getApplicationContext(), ActividadSeries.class);

        if(controlAcceso.isFirstTimeWelcome()) {
            i_series = new Intent(getApplicationContext(), ActividadInicio.class);
        }

        startActivity(i_series);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In this branch no layout is set, no ads start and no folders are created; the activity
        // only shows the blocking dialog.
        if(SecurityUtils.checkBlockedApps(true, ActividadPrincipal.this)){
            //La aplicacion ha sido encontrada, se muestra el modal advirtiendo al usuario de desinstalarla
            mostrarBloqueo();
        }else{
            //La aplicacion no ha sido encontrada, iniciar normalmente
            mostrarModal(Constantes.getMODAL());
            // Built before setContentView so it exists before any button in the layout can be
            // tapped.
            controlAcceso = new AccessControl(this);

            setContentView(R.layout.actividad_principal);
            Button btnf = (Button) findViewById(R.id.ic_facebook);
            btnf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.app-social.example/fb/"));
                    startActivity(intent);
                }
            });
            Button btni = (Button) findViewById(R.id.ic_instagram);
            btni.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.app-social.example/ig/"));
                    startActivity(intent);
                }
            });
            Button btnt = (Button) findViewById(R.id.ic_telegram);
            btnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.app-social.example/tg/"));
                    startActivity(intent);
                }
            });

            //Tipo de publicidad 1: Appodeal
            if(Constantes.getPUBTIPO() == 1) {
                Appodeal.setUserAge(25);
                Appodeal.setUserGender(UserSettings.Gender.MALE);

                Appodeal.initialize(this, Constantes.getPUBAO(), 0, true);
                Appodeal.initialize(this, Constantes.getPUBAO(), Appodeal.INTERSTITIAL, true);
                Appodeal.initialize(this, Constantes.getPUBAO(), Appodeal.BANNER, true);
                Appodeal.initialize(this, Constantes.getPUBAO(), 128, true);
                // The interstitial callbacks receive this activity.
                Appodeal.setInterstitialCallbacks(new InterstitialCallbacks(ActividadPrincipal.this));
            }

            // The request is made if either permission is missing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                // requestPermissions returns at once, so the folders below are created without
                // waiting for the user's answer.
                pedirPermisos();
            }
            crearCarpeta("Peliculas");
            crearCarpeta("Series");
            crearCarpeta("m3u");

        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // The check repeats on every pause, restart and resume, so a blocking app installed while
        // the app is in the background is still caught.
        if(SecurityUtils.checkBlockedApps(true, ActividadPrincipal.this)){
            //La aplicacion ha sido encontrada, se muestra el modal advirtiendo al usuario de desinstalarla
            mostrarBloqueo();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Uses the application context, unlike the other lifecycle checks, which pass the
        // activity.
        if(SecurityUtils.checkBlockedApps(true, getApplicationContext())){
            //La aplicacion ha sido encontrada, se muestra el modal advirtiendo al usuario de desinstalarla
            mostrarBloqueo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(SecurityUtils.checkBlockedApps(true, ActividadPrincipal.this)){
            //La aplicacion ha sido encontrada, se muestra el modal advirtiendo al usuario de desinstalarla
            mostrarBloqueo();
        }
    }

    public void pedirPermisos(){
        // Both branches make the same request for the two storage permissions with request code 2,
        // so the rationale check does not change what is asked.
        if ((ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) && (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        }else{
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        }
    }

}
