/*
 * Handles a row's delete button by asking for confirmation before anything is removed. It keeps
 * the channel and its adapter position as of bind time, and passes itself to
 * ConfirmDeleteListener, which reads both back when the user taps the positive button.
 */
package app.anime.list;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.app.go.player.modelos.Canal;

class DeleteListClickListener implements View.OnClickListener {

    final Canal canal;
    final int position;

    DeleteListClickListener(ListaM3uFragment.CanalAdapter canalAdapter, Canal canal, int position) {
        this.canal = canal;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setMessage("¿Está seguro que desea eliminar la lista?");
        // Only a positive button is set, so dismissing the dialog in any other way leaves the list
        // untouched.
        builder.setPositiveButton("ELIMINAR", new ConfirmDeleteListener(this, v));
        builder.show();
    }
}
