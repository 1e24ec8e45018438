/*
 * Shows the user's saved M3U lists in a RecyclerView and lets the user add new ones from a URL.
 * newInstance stores the list and the tab listener in static fields, and onCreateView builds the
 * database helper, the recycler and the adapter from them. The add button checks storage
 * permissions and then opens an input dialog; confirming it downloads, parses and stores the
 * playlist on a worker thread and appends a new entry to the shared list. Tapping a row opens
 * ActividadListaItemM3u for that list, and the delete button goes through DeleteListClickListener
 * and ConfirmDeleteListener.
 */
package app.anime.list;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.tabs.pager.adapters.TabBadgeListener;

import com.app.go.player.R;
import com.app.go.player.actividades.ActividadListaItemM3u;
import com.app.go.player.modelos.ListaM3u2;
import com.app.go.player.modelos.Canal;
import com.app.go.player.modelos.ItemListaM3u;
import com.app.go.player.modelos.ListaM3u;
import com.app.go.player.utilidades.DatabaseHelper;
import com.app.go.player.utilidades.M3uParser;
import com.bumptech.glide.Glide;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListaM3uFragment extends Fragment implements SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener {

    /**
     * These fields are static so that the delete listeners in this package can reach the recycler,
     * the list and the database without a fragment reference. They hold whatever the most recently
     * created view set.
     */
    static RecyclerView recyclerView;
    static CanalAdapter adapter;
    static DatabaseHelper listDb;
    private static Context context;
    /**
     * newInstance replaces this list with the caller's list, downloadM3u appends to it and
     * ConfirmDeleteListener removes from it by position.
     */
    static List<Canal> canales = new ArrayList<>();
    /**
     * Written by every CanalAdapter constructor and read by onCreateViewHolder to choose the row
     * layout, so all adapters share the last value set.
     */
    static String action = "";
    /**
     * Keyed by the fragment's "id" argument, so a new adapter replaces any earlier one stored
     * under the same id.
     */
    private static Map<Integer, CanalAdapter> adapters = new HashMap<Integer, CanalAdapter>();
    private View rootView;
    private ProgressDialog loadingDialog;
    /**
     * Asked to refresh tab 0 after a list is added or deleted.
     */
    static TabBadgeListener refreshListener;

    //Elementos AddLista
    Button addButton;
    /**
     * Reassigned each time showAddDialog inflates its view; downloadM3u reads the name field from
     * here on its worker thread.
     */
    EditText linkInput;
    EditText nombreInput;
    /**
     * Database id of the list most recently inserted by downloadM3u; saveItems stamps each item
     * with it.
     */
    int listaId;


    /**
     * Returns the app folder on external storage, or its albumName subfolder when albumName is
     * non-empty, creating any missing directories first. For "m3u" this is the same folder that
     * downloadM3u writes into.
     */
    private File getStorageDir(String albumName) {
        String dirRuta = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "GOPLAYERWX";
        File file = new File(dirRuta);
        if (!TextUtils.isEmpty(albumName)) {
            file = new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "GOPLAYERWX" + File.separator + albumName);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsoluteFile();
    }

    //Construimos los canales con la imagen por defecto
    private List<Canal> buildCanales() {
        List<Canal> list = new ArrayList<>();
        for (Canal canal : canales) {
            // Each copy keeps only the id and the name of the original and takes fixed values for
            // the image and the other fields. Copies are added only when the fragment's "id"
            // argument is 0. For example, three stored lists give three rows under id 0 and an
            // empty list under any other id.
            Canal add = new Canal(canal.getId(), canal.getNombre(), "", "", "https://i.imgur.com/B9xG9FE.jpg", "1", 30, "1", true);
            // getArguments() must be non-null here, so the fragment needs an arguments Bundle
            // before its view is created.
            if (getArguments().getInt("id") == 0) {
                list.add(add);
            }
        }
        return list;
    }

    //Construir nueva instancia
    public static ListaM3uFragment newInstance(List<Canal> canalList, TabBadgeListener listener) {
        // Both values go into static fields rather than the arguments Bundle, so they are shared
        // by every instance and are not restored with the fragment's saved state.
        refreshListener = listener;
        canales = canalList;
        ListaM3uFragment listaM3uFragment = new ListaM3uFragment();
        return listaM3uFragment;
    }

    private void setupRecycler(View view) {
        // Called from onCreateView, so each new view recreates the database helper and replaces
        // the static recycler and adapter.
        listDb = new DatabaseHelper(getContext());
        rootView = view;
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This call replaces the linear manager set on the line above; a one-column grid lays the
        // rows out as a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // The adapter is given the separate list built by buildCanales, not canales itself, and an
        // empty action, which selects the item_lista_m3u row layout.
        adapter = new CanalAdapter(getActivity(), buildCanales(), "", getArguments().getInt("id"));
        adapters.put(getArguments().getInt("id"), adapter);
        recyclerView.setAdapter(adapter);
    }

    public void showToast(final String message) {
        // Posting to the main looper lets the download thread call this; getContext() is read only
        // when the runnable runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Guardamos los items de la lista M3u
    public void saveItems(List<ItemListaM3u> items) {
        // listaId must already hold the id that downloadM3u looked up; every item gets it as its
        // list id, and each item is inserted separately.
        for (int i = 0; i < items.size(); i++) {
            ItemListaM3u item = items.get(i);
            item.setIdLista(String.valueOf(listaId));
            listDb.insertItemM3u(item);
        }
    }

    public void downloadM3u(final String url) {
        // All network, file and database work runs on this new thread, and its only path back to
        // the main thread is showToast.
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL m3uUrl = new URL(url);
                    DataInputStream dis = new DataInputStream(m3uUrl.openStream());
                    byte[] buffer = new byte[1024];
                    int length;
                    String dirPath = Environment.getExternalStorageDirectory() + "/GOPLAYERWX/m3u/";
                    File dir = new File(dirPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Each download overwrites the same test.m3u file in the m3u folder.
                    FileOutputStream fos = new FileOutputStream(new File(dirPath + "test.m3u"));
                    // read returns -1 at the end of the stream, which ends the loop; otherwise up
                    // to 1024 bytes are copied per pass.
                    while ((length = dis.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                    fos.close();
                    dis.close();
                    System.out.println("Succes download");
                    M3uParser parser = new M3uParser();
                    InputStream inputStream = new FileInputStream(dirPath + "test.m3u");
                    ListaM3u m3u = parser.parse(inputStream);
                    inputStream.close();
                    // The list and its items are stored only when the parser found at least one
                    // item.
                    if ((m3u.getItems() != null) && !(m3u.getItems().isEmpty())) {
                        ListaM3u2 listaM3u = new ListaM3u2();
                        listaM3u.setText(nombreInput.getText().toString());
                        listDb.insertListaM3u(listaM3u);
                        // The new list's id is fetched by its name and kept in listaId for
                        // saveItems on the next line.
                        listaId = listDb.getListaId(listaM3u.getText());
                        saveItems(m3u.getItems());
                    }
                    // This entry is appended whether or not items were stored, using the current
                    // value of listaId.
                    Canal addM3u = new Canal(listaId, nombreInput.getText().toString(), "", "", "https://i.imgur.com/B9xG9FE.jpg", "", 30, "", false);
                    canales.add(addM3u);
                    refreshListener.updateTab(0);
                    // The dialog shown by showAddDialog is dismissed on success and in each of the
                    // three catch branches.
                    if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                        loadingDialog.dismiss();
                    }
                } catch (MalformedURLException mue) {
                    showToast("Error en la URL");
                    if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                        loadingDialog.dismiss();
                    }
                } catch (IOException ioe) {
                    showToast("Error IO");
                    if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                        loadingDialog.dismiss();
                    }
                } catch (SecurityException se) {
                    showToast("Error de seguridad");
                    if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                        loadingDialog.dismiss();
                    }
                }
            }
        }).start();
    }

    /**
     * Fresh input fields are inflated on each call and stored in linkInput and nombreInput, which
     * downloadM3u reads later.
     */
    public void showAddDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View addListaView = layoutInflater.inflate(R.layout.add_lista_m3u, null);
        linkInput = (EditText) addListaView.findViewById(R.id.link_lista);
        nombreInput = (EditText) addListaView.findViewById(R.id.nombre_lista);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.add_lista);
        builder.setView(addListaView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Both fields must be non-empty; otherwise only a toast is shown and nothing is
                // downloaded.
                if ((!linkInput.getText().toString().isEmpty()) && (!nombreInput.getText().toString().isEmpty())) {
                    loadingDialog = new ProgressDialog(getContext());
                    loadingDialog.setMessage("Cargando contenido...");
                    // The dialog cannot be cancelled by the user, so it stays up until downloadM3u
                    // dismisses it.
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    downloadM3u(linkInput.getText().toString());
                } else {
                    Toast.makeText(getContext(), "Ingresa todos los datos correctamente", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.show();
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
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves the submit action to the SearchView's default handling; the other
        // search and expand callbacks below do no work of their own.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return true;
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
    }

    /**
     * Stores the activity in the static context, builds the recycler and wires the add button. The
     * button opens the input dialog only when both storage permissions are granted, after making
     * sure the m3u folder exists. Otherwise it requests the permissions on API 22 and above and
     * does nothing on older versions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragmento_lista_m3u, container, false);
        setupRecycler(rootView);
        setHasOptionsMenu(true);
        addButton = rootView.findViewById(R.id.btn_add_lista);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    getStorageDir("m3u");
                    showAddDialog();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        requestStoragePermissions();
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Both branches make the same request with request code 2, so the rationale check does not
     * change what happens. The results are delivered to the hosting activity, since the activity
     * is the one passed to requestPermissions.
     */
    public void requestStoragePermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * canalList holds the full list and filteredCanales holds the rows on screen; both start as
     * the same list object until a filter runs.
     */
    public static class CanalAdapter extends RecyclerView.Adapter<CanalAdapter.CanalViewHolder> implements Filterable {
        private final TypedValue typedValue = new TypedValue();
        private int backgroundRes;
        private Context context;
        private List<Canal> canalList;
        private List<Canal> filteredCanales;
        
        public CanalAdapter(Context context, List<Canal> canalList, String action, int id) {
            // Resolving selectableItemBackground from the theme gives each row the standard touch
            // feedback drawable that onCreateViewHolder applies.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            ListaM3uFragment.action = action;
            this.backgroundRes = typedValue.resourceId;
            this.filteredCanales = canalList;
            this.canalList = canalList;
        }
        
        /**
         * Holds a row's image, name and delete button; the image starts as the grey logo until
         * Glide replaces it.
         */
        public class CanalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final View root;
            public final ImageView image;
            public final TextView nameText;
            public final ImageView deleteButton;
            
            public CanalViewHolder(View view) {
                super(view);
                root = view;
                image = view.findViewById(R.id.cimg);
                image.setImageResource(R.drawable.logo_gris);
                nameText = view.findViewById(R.id.item_name);
                deleteButton = view.findViewById(R.id.btn_elim_lista);
            }
            
            @Override
            public void onClick(View v) {
            }
        }
        
        @Override
        public void onBindViewHolder(final CanalViewHolder holder, int position) {
            // Reads from filteredCanales, so a position is an index into the filtered list.
            Canal canal = filteredCanales.get(position);
            holder.nameText.setText(canal.getNombre());
            // The grey logo is shown while the image loads and kept if the load fails.
            Glide.with(holder.image.getContext()).load(canal.getImagen()).placeholder(R.drawable.logo_gris).error(R.drawable.logo_gris).into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context = v.getContext();
                    // The context is taken from the tapped view, which can start the activity.
                    new OpenListTask(holder, canal, context).execute();
                }
            });
            // The listener keeps this bind's position, which ConfirmDeleteListener later uses as
            // an index into the fragment's static canales.
            holder.deleteButton.setOnClickListener(new DeleteListClickListener(this, canal, position));
        }
        
        @Override
        public CanalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the shared static action: "cambiarCanal" selects the channel-listing row
            // layout, and any other value selects the M3U list row.
            if (action == "cambiarCanal") {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listado_canales, parent, false);
                view.setBackgroundResource(backgroundRes);
                return new CanalViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_m3u, parent, false);
                view.setBackgroundResource(backgroundRes);
                return new CanalViewHolder(view);
            }
        }
        
        @Override
        public Filter getFilter() {
            // performFiltering keeps rows whose names contain the query, ignoring case, and an
            // empty query restores the full list. For example, rows "Anime" and "Deportes" with
            // the query "an" keep only "Anime". publishResults then takes the result list and
            // redraws every row.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    if (charString.isEmpty()) {
                        filteredCanales = canalList;
                    } else {
                        List<Canal> filteredList = new ArrayList<>();
                        for (Canal row : canalList) {
                            if (row.getNombre().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                        filteredCanales = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredCanales;
                    return filterResults;
                }
                
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filteredCanales = (ArrayList<Canal>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        
        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return filteredCanales == null ? 0 : filteredCanales.size();
        }
        
        /**
         * onPreExecute shows a non-cancelable progress dialog before doInBackground runs openList.
         * Being static, the task keeps no reference to the adapter; it holds the view holder and
         * the context directly.
         */
        private static class OpenListTask extends AsyncTask<Void, Void, Void> {
            Canal canal;
            CanalViewHolder holder;
            private ProgressDialog dialog;
            Context context;

            public OpenListTask(CanalViewHolder holder, Canal canal, Context context) {
                this.canal = canal;
                this.holder = holder;
                this.context = context;
            }

            /**
             * Passes the list's id and name as ID_LISTA and NOMBRE_LISTA to ActividadListaItemM3u,
             * then closes the progress dialog if it is still showing.
             */
            private void openList() {
                Intent intent = new Intent(this.context, ActividadListaItemM3u.class);
                Bundle b = new Bundle();
                b.putInt("ID_LISTA", canal.getId());
                b.putString("NOMBRE_LISTA", canal.getNombre());
                intent.putExtras(b);
                holder.itemView.getContext().startActivity(intent);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                openList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(context);
                dialog.setMessage("Cargando contenido...");
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }
}
