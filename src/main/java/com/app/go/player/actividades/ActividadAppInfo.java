package com.app.go.player.actividades;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.go.player.R;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.utilidades.SecurityUtils;
import com.google.android.material.navigation.NavigationView;

/**
 * Info screen that shows a web page in a WebView. It refuses to set up its content while
 * SecurityUtils.isBlockerActive reports true.
 */
public class ActividadAppInfo extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    WebView webView;
    
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Every link is loaded inside this same WebView, and returning true stops it from being handed
     * to an external browser.
     */
    private class InternalWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    private void loadInfoPage() {
        // Loading starts before the JavaScript and user-agent settings are applied. Any page
        // requested after this call uses those settings.
        webView.loadUrl("https://appinfo.example/app-info/");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // A fixed mobile Chrome WebView user-agent is sent in place of the device's own.
        String newUA = "Mozilla/5.0 (Linux; Android 8.1.0; Redmi 5 Build/OPM1.171019.026; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/73.0.3683.90 Mobile Safari/537.36";
        webView.getSettings().setUserAgentString(newUA);
        webView.requestFocus();
    }

    /**
     * Posted with runOnUiThread so it can be called from any thread. It is not cancelable, so the
     * only way out is one of its two buttons.
     */
    private void showBlockedDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialogAlert = new AlertDialog.Builder(ActividadAppInfo.this);
                dialogAlert.setMessage("No puede utilizar la aplicacion si tienes una VPN, SNIFFER o Bloqueador de publicidad activa.");
                dialogAlert.setCancelable(false);

                // Asks the system to uninstall the package from Constantes.getPCKBLOCK(), then
                // closes this screen.
                dialogAlert.setPositiveButton("DESINSTALAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SecurityUtils.uninstallPackage(getApplicationContext(), Constantes.getPCKBLOCK());
                        finish();
                    }
                });

                // Moves the task to the background, kills this process, then calls System.exit.
                // Nothing after these calls runs.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Verificar si el usuario tiene una VPN activa
        boolean vpn = SecurityUtils.checkBlockedApps(true,this);
        // This return skips setContentView, so the layout and webView are never set up. onResume
        // still runs afterwards and shows the dialog again.
        if (vpn) {
            showBlockedDialog();
            return;
        }

        setContentView(R.layout.actividad_info_app);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.contenedor_configuracion, new SettingsFragment());
        fragmentTransaction.commit();

        // Setup Toolbar
        setupToolbar();

        // webView is assigned only on the non-blocked path. Code that uses it must not run after
        // the early return above.
        webView = (WebView) findViewById(R.id.info_web);
        webView.setWebViewClient(new InternalWebViewClient());
        loadInfoPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow, enabled in setupToolbar, is handled as a back press.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This check runs on both pause and resume, so a blocker turned on while the app is in the
        // background is caught when the screen comes back.
        boolean vpn = SecurityUtils.checkBlockedApps(true,this);
        if (vpn) {
            showBlockedDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean vpn = SecurityUtils.checkBlockedApps(true,this);
        if (vpn) {
            showBlockedDialog();
        }
    }
}
