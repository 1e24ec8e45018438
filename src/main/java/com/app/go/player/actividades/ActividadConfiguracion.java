package com.app.go.player.actividades;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.go.player.R;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.utilidades.AccessControl;
import com.app.go.player.utilidades.CryptoUtils;
import com.app.go.player.utilidades.DatabaseHelper;
import com.app.go.player.utilidades.SecurityUtils;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Settings screen built from a preference XML. It shows the version, the user's points and the
 * user ID, and opens the license dialog. Every lifecycle entry point re-runs the blocked-apps
 * check.
 */
public class ActividadConfiguracion extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, NavigationView.OnNavigationItemSelectedListener {

    private AccessControl prefs;
    private AccessControl prefsBackup;
    private ClipboardManager clipboardManager;
    private ClipData clipData;

    String versionName = Constantes.getV();
    CryptoUtils crypto = new CryptoUtils();
    private static final String appPackageName = Constantes.getPNAME();

    static String getAppPackageName() {
        return appPackageName;
    }

    /**
     * Builds a UUID from "35" plus seven digits, one per Build field: each field's length mod 10.
     * A 12-character BOARD adds "2". The same hardware always yields the same prefix, and so the
     * same UUID high half.
     */
    public static String getUniqueDeviceId() {
        final String deviceId = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String serial;
        try {
            // SERIAL is read by reflection, so a missing field or an inaccessible value falls
            // through to the catch instead of failing to compile or crash.
            serial = Build.class.getField("SERIAL").get(null).toString();
            // The high half comes from the hardware-length prefix and the low half from the
            // serial, so two devices differ only if either part hashes differently.
            return new UUID((long) deviceId.hashCode(), (long) serial.hashCode()).toString();
        } catch (Exception e) {
            // Valor fijo cuando no se puede leer el serial
            return new UUID((long) deviceId.hashCode(), -905839116L).toString();

        }
    }


    // Mostramos un dialog de bloqueo si se detectan apps bloqueadas
    private void showBlockedDialog() {
        // Posted to the UI thread because the dialog is built from lifecycle callbacks and must
        // not depend on the caller's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Not cancelable, so the user must pick one of the two buttons. Back or an outside
                // tap cannot dismiss it.
                new AlertDialog.Builder(ActividadConfiguracion.this)
                        .setMessage("No puede utilizar la aplicacion si tienes una VPN, SNIFFER o Bloqueador de publicidad activa.")
                        .setCancelable(false)
                        .setPositiveButton("DESINSTALAR", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                SecurityUtils.uninstallPackage(getApplicationContext(), Constantes.getPCKBLOCK());
                                finish();
                            }
                        })
                        .setNegativeButton("SALIR", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // Sends the task to the background before killing the process, so
                                // the user does not see a half-torn-down screen.
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String s) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before any preference is loaded. On a hit, onCreate returns early and none of
        // the preference views are set up.
        if (SecurityUtils.checkBlockedApps(true,this)) {
            showBlockedDialog();
            return;
        }


        try {
            prefs = new AccessControl(this);
            prefsBackup = new AccessControl(this);

            // The same ID is shown in the summary and copied to the clipboard, so both always
            // match.
            String deviceId = SecurityUtils.md5(getUniqueDeviceId());
            String puntos = "0";

            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.preferences);
            PreferenceScreen preferenceScreen = this.getPreferenceScreen();

            // Puntos de usuario desde la base de datos
            DatabaseHelper db = new DatabaseHelper(this);
            String puntosBD = db.getPoints();
            // The stored value "0" is shown as is. Any other value is taken as encrypted and
            // decrypted before display. A decrypt failure lands in the outer catch and skips the
            // rest of the setup.
            if (!puntosBD.equals("0")) {
                puntos = new String(crypto.decrypt(puntosBD));
            }


            // Numero de version
            EditTextPreference app_version_preference = (EditTextPreference) findPreference("app_version");
            app_version_preference.setSummary("Versión " + versionName);

            // Puntos de usuario
            Preference puntos_usuario = findPreference("app_account");
            puntos_usuario.setSummary("Puntos de usuario: " + puntos);

            // Switch Adultos
            findPreference("switch_clave_adultos").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference arg0, Object arg1) {

                    // On disable, the adult key is turned off on one AccessControl and marked
                    // cleared on the other. On enable, only the enabled flag is set.
                    if (arg1.toString() == "false") {
                        prefs.setFirstOpenAdult(false);
                        prefsBackup.setFirstConfigAdult(true);
                    } else {
                        prefs.setFirstOpenAdult(true);
                    }
                    // Returning true lets the switch persist its new state.
                    return true;
                }
            });

            // Eliminar anuncios: copia el ID y muestra las licencias
            Preference elim_ads = findPreference("elim_ads");
            // Missing keys in the preference XML would make findPreference return null here. The
            // outer catch would then stop the remaining setup.
            elim_ads.setSummary("ID: " + deviceId);
            elim_ads.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    clipData = ClipData.newPlainText("text", deviceId);
                    clipboardManager.setPrimaryClip(clipData);

                    Toast.makeText(getApplicationContext(), "ID de usuario copiado correctamente, pégalo como comentario cuando realices el pago.", Toast.LENGTH_LONG).show();
                    // Single-element array so the item-click listener and the positive button can
                    // share a mutable index. It starts at 0, so tapping ACEPTAR without a
                    // selection picks the first license.
                    final int[] selected = {0};
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActividadConfiguracion.this);
                    builder.setTitle("Seleccione una licencia");

                    List<String> list = new ArrayList<String>();
                    list.add("2.5 USD - 1 MES");
                    list.add("5.0 USD - 3 MESES");
                    list.add("7.5 USD - 6 MESES");

                    final ArrayAdapter linkAdapter = new ArrayAdapter<>(ActividadConfiguracion.this, android.R.layout.simple_list_item_single_choice, list);

                    //Convert to custom view
                    LayoutInflater inflater = getLayoutInflater();
                    View convertView = inflater.inflate(R.layout.lista_licencia_dialog, null);
                    TextView lblMSG = (TextView) convertView.findViewById(R.id.tv_msg);
                    lblMSG.setText("ID de usuario copiado correctamente, pégalo como comentario cuando realices el pago.");
                    final ListView lblItems = (ListView)convertView.findViewById(R.id.lv_items);
                    lblItems.setAdapter(linkAdapter);
                    lblItems.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                    builder.setView(convertView);

                    builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String pid = "0.0";
                            // Indices match the order of the list entries above. Reordering the
                            // list without updating these branches would send the wrong amount.
                            if (selected[0] == 0) {
                                pid = "2.50";
                            } else if (selected[0] == 1) {
                                pid = "5.00";
                            } else if (selected[0] == 2) {
                                pid = "7.50";
                            }
                            // The browser opens only when the configured base is a valid URL, for
                            // example base + "/5.00" for the second entry. Otherwise the dialog
                            // just closes.
                            if(URLUtil.isValidUrl(appPackageName)) {
                                String url = appPackageName+"/"+pid;
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(i);
                            }
                            dialog.dismiss();
                        }
                    });

                    final AlertDialog dialog = builder.create();
                    lblItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                            selected[0] = position;
                        }
                    });

                    dialog.show();

                    // False leaves the default click handling of the preference in place.
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // Repeated on pause, restart and resume, so the block dialog can come back each time the
        // screen changes state.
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
