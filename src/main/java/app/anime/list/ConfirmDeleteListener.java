/*
 * Runs when the user confirms deleting a saved list. It deletes the list's database row using the
 * channel id, then removes the entry at the owner's stored position from the fragment's shared
 * static list. It notifies the adapter of the removal and the shifted rows, refreshes tab 0
 * through the badge listener and shows a toast.
 */
package app.anime.list;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final View view;
    final DeleteListClickListener owner;

    ConfirmDeleteListener(DeleteListClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ListaM3uFragment.listDb.removeLista(String.valueOf(this.owner.canal.getId()));
        ListaM3uFragment.canales.remove(this.owner.position);
        ListaM3uFragment.recyclerView.getAdapter().notifyItemRemoved(this.owner.position);
        // Rebinding every row from the removed position onward gives later rows fresh
        // DeleteListClickListeners with their new, shifted positions.
        ListaM3uFragment.recyclerView.getAdapter().notifyItemRangeChanged(this.owner.position, ListaM3uFragment.canales.size());
        ListaM3uFragment.refreshListener.updateTab(0);
        Toast.makeText(this.view.getContext(), "Lista eliminada correctamente", Toast.LENGTH_SHORT).show();
    }
}
