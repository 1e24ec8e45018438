package com.app.go.player.actividades;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import com.app.go.player.R;
import com.app.go.player.modelos.ValueHolder;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.utilidades.CryptoUtils;
import com.app.go.player.utilidades.DatabaseHelper;
import com.app.go.player.utilidades.SecurityUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen. It signs in when possible, waits about a second, checks the network, asks the
 * server for configuration, and then opens ActividadPrincipal or shows a blocking dialog.
 */
public class ActividadBienvenida extends AppCompatActivity {

    float fadeAlpha = 1.0f;
    CryptoUtils cipher = new CryptoUtils();
    String appVersion = "1.2";
    String packageName = "com.app.go.player";
    String userId = "";

    /**
     * Obtain Unnique ID for each device
     *
     * @return String
     */

    public static String deviceId() {
        // Builds a 16-character string: "35" plus the last decimal digit of the length of each of
        // seven Build fields. For example, a BOARD of length 12 adds "2". Its hashCode becomes the
        // high 64 bits of the UUID.
        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;

        String serial = null;
        try {
            // Build.SERIAL is read by reflection. Any failure, such as a missing field or a null
            // value, jumps to the fixed fallback below.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            // fall back to a fixed value when the serial cannot be read
        }
        // When the serial is unavailable, the low half of the UUID is a constant. Every such
        // device with the same digit string then gets the same id.
        return new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
    }

    // Guardar configuracion inicial (SECURITY)
    private void storeConfigArray(String value) {

        // The decrypted value must be a JSON array with at least 13 strings. The slot order must
        // match the setters below.
        String returnData = "";
        try {
            byte[] array = cipher.decrypt(value);
            returnData = new String(array);
            JSONArray adsArray = new JSONArray(returnData);
            Constantes.setPUBID(adsArray.getString(0));
            Constantes.setPUB01(adsArray.getString(1));
            Constantes.setPUB02(adsArray.getString(2));
            Constantes.setPUB03(adsArray.getString(3));
            Constantes.setPUB04(adsArray.getString(4));
            Constantes.setPUB05(adsArray.getString(5));
            Constantes.setPUBAO(adsArray.getString(6));
            Constantes.setPUBCI(adsArray.getString(7));
            Constantes.setPUBC1(adsArray.getString(8));
            Constantes.setPUBC2(adsArray.getString(9));
            Constantes.setPUBC3(adsArray.getString(10));
            Constantes.setPUBC4(adsArray.getString(11));
            Constantes.setPUBUI(adsArray.getString(12));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showUnexpectedErrorDialog() {
        // Showing Alert Message
        AlertDialog.Builder dialogAlert = new AlertDialog.Builder(ActividadBienvenida.this);
        dialogAlert.setTitle("\u00A1ERROR INESPERADO!");
        dialogAlert.setMessage("Por favor intente nuevamente o contacte al administrador");
        dialogAlert.setCancelable(false);

        dialogAlert.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        dialogAlert.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                startActivity(getIntent());
            }
        });

        dialogAlert.show();
    }

    private void showVolleyError(VolleyError error, ActividadBienvenida context, String url) {
        // Two error types share the timeout message, and only that message appends the request
        // URL.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            String messagestring = error.toString() + " -- " + url;
            Toast.makeText(context, "TimeoutError: " + messagestring, Toast.LENGTH_LONG).show();
        } else if (error instanceof AuthFailureError) {
            Toast.makeText(context, "AuthFailureError: " + error.toString(), Toast.LENGTH_LONG).show();
        } else if (error instanceof ServerError) {
            Toast.makeText(context, "ServerError: " + error.toString(), Toast.LENGTH_LONG).show();
        } else if (error instanceof NetworkError) {
            Toast.makeText(context, "NetworkError: " + error.toString(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "Error: " + error.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The loading task starts first, so the fade timer can poll it. It is called from a background
     * thread, so the view work is posted to the UI thread.
     */
    private void startFadeAnimation() {
        LoadingTask cancelableLoadingTask = new LoadingTask();
        cancelableLoadingTask.execute("", "", ""); // params comes here
        ImageView imageView = (ImageView) ActividadBienvenida.this.findViewById(R.id.img_inicio);

        ActividadBienvenida.this.runOnUiThread(new FadeRunnable(
                this,
                imageView,
                cancelableLoadingTask
        ));
    }

    private void showUninstallDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String alertmessage = "Nuestra aplicaci\u00F3n se mantiene gracias a la publicidad y "
                        + Constantes.getAPPBLOCK() + " la esta bloqueando, por favor desinstala "
                        + Constantes.getAPPBLOCK() + " y vuelve a iniciar la app, Gracias!";

                AlertDialog.Builder dialogAlert = new AlertDialog.Builder(ActividadBienvenida.this);
                dialogAlert.setMessage(alertmessage);
                dialogAlert.setCancelable(false);

                dialogAlert.setPositiveButton("DESINSTALAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SecurityUtils.uninstallPackage(getApplicationContext(), Constantes.getPCKBLOCK());
                        finish();
                    }
                });

                dialogAlert.setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        moveTaskToBack(true); // hide app
                        Process.killProcess(Process.myPid()); // kill process
                        System.exit(1);
                    }
                });

                dialogAlert.show();
            }
        });
    }

    /**
     * Expects a top-level object {"OK": {...}} with the keys read below. A missing key throws
     * JSONException, which the request listener turns into the error dialog.
     */
    public void handleConfigResponse(String response) throws Exception {
        JSONObject responseObject = new JSONObject(response);
        responseObject = responseObject.getJSONObject("OK");

        String versionRemote = responseObject.getString("version");
        String pub = responseObject.getString("pub");
        String tk = responseObject.getString("tk");
        String ads = responseObject.getString("ads");
        String modal = responseObject.getString("modal");
        int pub_tipo = responseObject.getInt("pub_tipo");
        String pname = responseObject.getString("pname");
        String noApps = responseObject.getString("no_apps");
        // no_apps is decrypted and split on commas, one BlockedApp per item. An empty decrypted
        // string still yields one entry with an empty name.
        noApps = new String(cipher.decrypt(noApps));
        ArrayList<ValueHolder> userList = new ArrayList<>();
        String[] item = noApps.split(",");
        for (int i = 0; i < item.length; i++) {
            ValueHolder model = new ValueHolder(item[i]);
            userList.add(model);
        }
        // The configuration is stored before the version check, so it is saved even when the
        // outdated-version dialog is then shown.
        Constantes.setMODAL(modal);
        Constantes.setPUBTIPO(pub_tipo);
        Constantes.setPNAME(pname);
        Constantes.setNOAPPS(userList);
        storeConfigArray(ads);
        Constantes.setTk(tk);
        Constantes.setPub(pub);
        final String url = responseObject.getString("url");     //este es el link en caso de cambio

        // The server version must match exactly "<appVersion>-<packageName>", for example
        // "1.2-com.app.go.player".
        if (!versionRemote.equals(appVersion + "-" + packageName)) {

            // Showing Alert Message
            AlertDialog.Builder dialogAlert = new AlertDialog.Builder(ActividadBienvenida.this);
            dialogAlert.setTitle("\u00A1VERSI\u00D3N OBSOLETA!");
            dialogAlert.setMessage("Por favor instale la ultima version de GO Player");
            dialogAlert.setCancelable(false);

            dialogAlert.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            // Closes the splash screen and opens the server-supplied url, which may point to a new
            // build.
            dialogAlert.setPositiveButton("Instalar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            });

            dialogAlert.show();
        } else {

            // Verificar si el usuario tiene una VPN activa
            boolean vpn = SecurityUtils.checkBlockedApps(true,getApplicationContext());
            if (vpn) {
                showUninstallDialog();

            } else {
                Intent intent = new Intent(ActividadBienvenida.this, ActividadPrincipal.class);
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AllowAllPolicy
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.actividad_bienvenida);
        Constantes.setServidor(getString(R.string.servidor));

        ImageView imageView = (ImageView) ActividadBienvenida.this.findViewById(R.id.img_inicio);
        TextView version_app = (TextView) ActividadBienvenida.this.findViewById(R.id.txt_version);

        PackageInfo pInfo;

        auth = FirebaseAuth.getInstance();

        int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        // Generic uid by default. It is replaced only if the anonymous sign-in below succeeds.
        Constantes.setUid("AFT123"); //POR DEFECTO SE ASIGNA UID GENERICO

        // Verificar si el usuario tiene un dispositivo Fire Stick (SECURITY)
        boolean fstick = Build.MODEL.contains("AFT");

        // A model name containing "AFT" skips Google Play Services and sign-in entirely.
        if (fstick) {

            Constantes.setUid("AFT123"); //ASIGNA UID GENERICO FIRE STICK
            // Start Loading Image
            Thread rutina = new Thread(new Runnable() {

                public void run() {

                    startFadeAnimation();
                }
            });
            rutina.start();

        } else if (code == ConnectionResult.SUCCESS) {

            //LOGIN ANONIMO PARA REALIZAR EL ANALISIS DE USUARIO
            auth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    // On failure, the generic uid is set again, so a failed sign-in never leaves a
                    // stale uid.
                    if (task.isSuccessful()) {
                        // Sign in success, store the signed-in user's uid
                        FirebaseUser firebaseUser = auth.getCurrentUser();
                        userId = firebaseUser.getUid();
                        Constantes.setUid(userId); //ASIGNADO UID FIREBASE

                    } else {
                        // If sign in fails, display a message to the user.
                        Constantes.setUid("AFT123"); //ASIGNA UID GENERICO
                        Log.w("GooglePlay1", "signInAnonymously:failure", task.getException());
                        Toast.makeText(ActividadBienvenida.this, "Authentication failed.",
                                Toast.LENGTH_SHORT).show();
                    }

                    // Start Loading Image
                    Thread rutina = new Thread(new Runnable() {

                        public void run() {

                            startFadeAnimation();
                        }
                    });
                    rutina.start();
                }
            });

            // Obtener Version del APK Instalado
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String currentVersion = pInfo.versionName;
                version_app.setText("V. " + currentVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This pulsing animation runs only on the Play Services path. Its fade-in of 800 ms
            // reverses forever.
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(800);
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            imageView.startAnimation(anim);
        } else if (code == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {

            // Showing Alert Message
            AlertDialog.Builder dialogAlert = new AlertDialog.Builder(ActividadBienvenida.this);
            dialogAlert.setTitle("Actualizar");
            dialogAlert.setMessage("GO Player no se ejecutar\u00E1 a menos que actualices los servicios de Google Play");
            dialogAlert.setCancelable(false);

            // Retry restarts the activity with the same intent, which runs the Play Services check
            // again.
            dialogAlert.setNegativeButton("Reintentar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });

            dialogAlert.setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // ask device to go to the app in the Play Store on their device
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "market://details?id=com.google.android.gms")));
                    } catch (ActivityNotFoundException anf) {
                        // that didn't work, try starting the app in the Play Store website instead
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=com.google.android.gms")));
                    }
                }
            });

            dialogAlert.show();
        } else {

            // Play Services is unusable here for reasons other than an update, so loading goes on
            // without sign-in.
            Constantes.setUid("AFT123"); //ASIGNA UID GENERICO

            // Start Loading Image
            Thread rutina = new Thread(new Runnable() {

                public void run() {

                    startFadeAnimation();
                }
            });
            rutina.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        boolean vpn = SecurityUtils.checkBlockedApps(true,this.getApplicationContext());
        if (vpn) {
            showUninstallDialog();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        boolean vpn = SecurityUtils.checkBlockedApps(true,this.getApplicationContext());
        if (vpn) {
            showUninstallDialog();
        }

    }

    private FirebaseAuth auth;

    // Realizar peticion de APPKEY Y TOKEN's
    public void requestConfig() {

        // Handles success and failure of the configuration request. A JSONException shows the
        // error dialog, while other exceptions are only printed.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, Constantes.getToken(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //CALL TO PROCESS RESPONSE
                            handleConfigResponse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showUnexpectedErrorDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showUnexpectedErrorDialog();
                        showVolleyError(error, ActividadBienvenida.this, Constantes.getToken());
                    }

                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Package name and version are each sent encrypted in their own header.
                Map<String, String> headerParamsVal = new HashMap<>();
                headerParamsVal.put("pkg-name", SecurityUtils.encryptRsa(getPackageName(), ActividadBienvenida.this));
                headerParamsVal.put("version", SecurityUtils.encryptRsa(appVersion, ActividadBienvenida.this));
                return headerParamsVal;
            }

            @Override
            protected Map<String, String> getParams() {
                // Builds the form body: tk, fecha_puntos (the stored points date) and uid (the
                // encoded device id).
                try {
                    // Cargar Puntos Offline
                    DatabaseHelper database =
                            new DatabaseHelper(ActividadBienvenida.this);
                    String fecha_puntos = database.getPointsDate();
                    Date currentTime = Calendar.getInstance().getTime();
                    Map<String, String> params = new HashMap<String, String>();

                    // Generar TOKEN (SECURITY)
                    String localUid = "" + Constantes.getUid();
                    // Date.toString() formatting, so the value follows the device's time zone.
                    String currentDateTime = String.valueOf(currentTime);

                    // Plain token format before encryption: "application/sample?<uid>?<date>".
                    String allData = "application/sample?" + localUid + "?" + currentDateTime;
                    String chain = CryptoUtils.encode(cipher.encrypt(allData));
                    final String load = URLEncoder.encode(SecurityUtils.encryptRsa(SecurityUtils.md5(deviceId()), ActividadBienvenida.this));
                    //<--- Identificador unico del dispositivo (SECURITY)

                    params.put("tk", chain);
                    params.put("fecha_puntos", fecha_puntos);
                    params.put("uid", load);
                    return params;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached only when building the params threw.
                return null;
            }
        };

        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }

    /**
     * Waits about one second, then on the UI thread either shows the offline dialog or sends the
     * configuration request.
     */
    class LoadingTask extends AsyncTask<String, String, String> {

        /**
         * Never set to true. The fade timer keeps restarting for as long as it reads false.
         */
        private boolean cancelled = false;

        public boolean wasCancelled() {
            return cancelled;
        }

        @Override
        protected void onPreExecute() {
            cancelled = false;
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                // Ten sleeps of 100 ms, about one second in total, before onPostExecute runs.
                for (int i = 0; i < 10; i++) {
                    Thread.sleep(100);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String result) {

            // With no connected network the request is never sent. The user can only exit or
            // restart the activity.
            if (!isNetworkAvailable()) {

                // Showing Alert Message
                AlertDialog.Builder dialogAlert = new AlertDialog.Builder(ActividadBienvenida.this);
                dialogAlert.setTitle("\u00A1FALLA DE CONEXI\u00D3N!");
                dialogAlert.setMessage("La conexi\u00F3n a internet no esta disponible");
                dialogAlert.setCancelable(false);

                dialogAlert.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                dialogAlert.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        startActivity(getIntent());
                    }
                });

                dialogAlert.show();
            } else {
                try {
                    requestConfig();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

    }

}
