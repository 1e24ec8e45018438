package com.app.go.player.actividades;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.app.go.player.R;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.utilidades.CryptoUtils;
import com.app.go.player.utilidades.SecurityUtils;
import com.google.android.material.navigation.NavigationView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact screen: it sends name, email and message to the contact endpoint and offers social
 * links. It runs the same blocked-apps check as the other screens.
 */
public class ActividadContacto extends AppCompatActivity
                               implements NavigationView.OnNavigationItemSelectedListener {
    CryptoUtils crypto;

    public ActividadContacto() {
        crypto = new CryptoUtils();
    }


    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

    }

    /**
     * Timeout and no-connection share one label. ServerError and AuthFailureError are tested
     * before NetworkError, so each reaches its own branch.
     */
    private void showRequestError(VolleyError error, ActividadContacto activity) {
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(activity,"TimeoutError: " + error.toString(), Toast.LENGTH_LONG).show();
        } else if (error instanceof AuthFailureError) {
            Toast.makeText(activity,"AuthFailureError: " + error.toString(), Toast.LENGTH_LONG).show();
        } else if (error instanceof ServerError) {
            Toast.makeText(activity,"ServerError: " + error.toString(), Toast.LENGTH_LONG).show();
        } else if (error instanceof NetworkError) {
            Toast.makeText(activity,"NetworkError: " + error.toString(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity,"Error: " + error.toString(), Toast.LENGTH_LONG).show();
        }
    }

    // Mostramos un dialog de bloqueo si se detectan apps bloqueadas
    private void showBlockedDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActividadContacto.this);
                builder.setMessage("No puede utilizar la aplicacion si tienes una VPN, SNIFFER o Bloqueador de publicidad activa.");
                builder.setCancelable(false);
                builder.setPositiveButton("DESINSTALAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SecurityUtils.uninstallPackage(getApplicationContext(), Constantes.getPCKBLOCK());
                        finish();
                    }
                });
                builder.setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                });
                builder.show();
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void sendContactMessage(String subject, final String email, final String mess) {
        // Without a token or uid, the welcome screen is started, but the request below is still
        // built and sent.
        if (TextUtils.isEmpty(Constantes.getTk()) || TextUtils.isEmpty(Constantes.getUid())) {
            startActivity(new Intent(getApplicationContext(), ActividadBienvenida.class));
        }

        // Method 1 is POST in Volley, so getParams supplies the form body.
        StringRequest request = new StringRequest(Request.Method.POST, Constantes.getContacto(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Manejar la respuesta aquí
                            handleResponse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showUnexpectedErrorDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Both the error dialog and the typed toast are shown for the same
                        // failure.
                        showUnexpectedErrorDialog();
                        showRequestError(error, ActividadContacto.this);

                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Both headers go through SecurityUtils.encryptRsa with this activity as context.
                // The version string here must match what the server expects.
                String pkgad = SecurityUtils.encryptRsa(getPackageName(), ActividadContacto.this);
                String ver = SecurityUtils.encryptRsa(Constantes.getV(), ActividadContacto.this);
                headers.put("pkg-name", pkgad);
                headers.put("version", ver);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                try {
                    Date fecha = Calendar.getInstance().getTime();
                    Map<String, String> params = new HashMap<>();
                    String tk = Constantes.getTk();
                    String time = String.valueOf(fecha);
                    // Plain text is a fixed prefix, the token and the current date string, joined
                    // by '?'. It is then encrypted and encoded into the "tk" field.
                    String msg = "application/streamapp" + '?' + tk + '?' + time;
                    byte[] ems = crypto.encrypt(msg);
                    String send_tk = CryptoUtils.encode(ems);
                    params.put("tk", send_tk);
                    // The first argument of sendContactMessage is sent as "sub". The caller passes
                    // the name field.
                    params.put("sub", subject);
                    params.put("correo", email);
                    params.put("mess", mess);
                    return params;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when encryption or encoding throws. In that case no form parameters
                // are returned.
                return null;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    // Dialog generico de error
    private void showUnexpectedErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u00A1ERROR INESPERADO!");
        builder.setMessage("Por favor intente nuevamente o contacte al administrador");
        builder.setCancelable(false);
        builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry finishes this activity and starts it again from the same intent, which
                // resets all input fields.
                finish();
                startActivity(getIntent());
            }
        });
        builder.show();
    }

    /**
     * Expects {"OK":{"mensaje":...}}. Only "exito" counts as success. Malformed JSON is caught
     * here and shown as a short toast, so the declared exception does not escape in practice.
     */
    public void handleResponse(String response) throws JSONException {
        try {
            JSONObject obj = new JSONObject(response);
            JSONObject datos = obj.getJSONObject("OK");
            if (datos.getString("mensaje").equals("exito")) {
                Toast.makeText(getApplicationContext(),
                        "Enviado correctamente...", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "Ocurrio un error, intentelo de nuevo...", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException ex) {
            Toast.makeText(getApplicationContext(),
                    "Error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SecurityUtils.checkBlockedApps(true, this)) {
            showBlockedDialog();
            return;
        }

        setContentView(R.layout.actividad_contacto);

        // The empty preference fragment is attached to the container before the toolbar is set up.
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        Fragment newFragment = new SettingsFragment();
        ft.add(R.id.contenedor_configuracion, newFragment);
        ft.commit();
        setupToolbar();

        final ImageButton fb = (ImageButton) findViewById(R.id.ic_facebook);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.streamapp.example/fb/"));
                startActivity(intent);
            }
        });
        final ImageButton tg = (ImageButton) findViewById(R.id.ic_telegram);
        tg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.streamapp.example/tg/"));
                startActivity(intent);
            }
        });
        Button enviar = (Button) findViewById(R.id.cont_enviar);
        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read at click time, so the latest text is sent. Empty fields are not
                // checked before sending.
                EditText editTextNombre = (EditText) findViewById(R.id.cont_nombre);
                String nombre = editTextNombre.getText().toString();

                EditText editTextCorreo = (EditText) findViewById(R.id.cont_correo);
                String correo = editTextCorreo.getText().toString();

                EditText editTextMensaje = (EditText) findViewById(R.id.cont_mensaje);
                String mensaje = editTextMensaje.getText().toString();
                sendContactMessage(nombre, correo, mensaje);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SecurityUtils.checkBlockedApps(true, this)) {
            showBlockedDialog();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (SecurityUtils.checkBlockedApps(true, getApplicationContext())) {
            showBlockedDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SecurityUtils.checkBlockedApps(true, this)) {
            showBlockedDialog();
        }
    }
}
