/*
 * Welcome screen that lets the user in only with the correct key. The continue button fetches
 * login.txt from the server base in Constantes.SERVIDOR and reads it whole, then compares it with
 * the key the user typed. On a match it sets the first-time welcome flag to false through
 * AccessControl and starts ActividadCanales; otherwise it shows a toast. Three social buttons each
 * open a fixed web address with ACTION_VIEW. The continue handler relies on the context, the
 * AccessControl instance and the progress dialog, which are all created in onCreateView.
 */
package app.anime.list;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.app.go.player.R;
import com.app.go.player.actividades.ActividadCanales;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;

public class LoginFragment extends Fragment implements MenuItemCompat.OnActionExpandListener {
    private com.app.go.player.utilidades.AccessControl sesion;
    private ProgressDialog progressDialog;
    private Context context;

    private void resetSession() {
        // Called only after a correct key has been entered.
        sesion.setFirstTimeWelcome(false);
    }

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    /**
     * Reads one character at a time until read returns -1 and returns everything read. An
     * IOException is printed and leaves rsz at 0, so a zero character is appended and reading
     * continues.
     */
    public String readText(Reader reader) {
        StringBuilder sb = new StringBuilder();
        for (; ; ) {
            int rsz = 0;

            try {
                rsz = reader.read();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (rsz < 0)
                break;
            sb.append((char) rsz);
        }
        return sb.toString();
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return false;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Registers this fragment for the search item's expand and collapse events. Both callbacks
        // return false, which stops the item from expanding or collapsing.
        MenuItem item = menu.findItem(R.id.accion_buscar);
        MenuItemCompat.setOnActionExpandListener(item, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragmento_inicio, container, false);
        setHasOptionsMenu(true);
        this.context = rootView.getContext();
        // Created here so that resetSession has a session object when the continue button is
        // tapped.
        sesion = new com.app.go.player.utilidades.AccessControl(context);
        EditText urlInput = (EditText) rootView.findViewById(R.id.editTextUrlVacio);
        progressDialog = new ProgressDialog(context);

        Button continuarButton = (Button) rootView.findViewById(R.id.btn_cont);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputStream comprobacion = null;
                try {
                    comprobacion = new URL(com.app.go.player.modelos.Constantes.SERVIDOR + "login.txt").openStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Only the typed key is uppercased and trimmed. The fetched text is only
                // uppercased, so typing "abc" matches a file containing exactly abc in any case,
                // with no extra whitespace or trailing newline.
                String url = urlInput.getText().toString().toUpperCase().trim();
                BufferedReader br = new BufferedReader(new InputStreamReader(comprobacion, Charset.forName("UTF-8")));
                String urlSistema = readText(br);
                // On a match the progress dialog is shown and cancelled in this same handler,
                // around the call that starts ActividadCanales.
                if (url != "" && url.equals(urlSistema.toUpperCase())) {
                    resetSession();
                    progressDialog.setMessage("Cargando lista...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    Intent actividadCanales = new Intent(context, ActividadCanales.class);
                    context.startActivity(actividadCanales);
                    progressDialog.cancel();

                } else {
                    Toast.makeText(context, "Clave incorrrecta, intentelo nuevamente.", Toast.LENGTH_LONG).show();
                }
            }
        });

        //Cargar Botón FB
        ImageButton fb = (ImageButton) rootView.findViewById(R.id.btn_fb);
        // Each social button starts a browser intent for its own fixed address.
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.links-site.example/fb/"));
                startActivity(i);
            }
        });

        //Cargar Botón IG
        ImageButton ig = (ImageButton) rootView.findViewById(R.id.btn_ig);
        ig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.links-site.example/ig/"));
                startActivity(i);
            }
        });

        //Cargar Botón TG
        ImageButton tg = (ImageButton) rootView.findViewById(R.id.btn_tg);
        tg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.links-site.example/tg/"));
                startActivity(i);
            }
        });
        return rootView;
    }
}
