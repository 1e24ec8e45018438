/*
 * Handles a tap on one entry of the link picker by putting up a non-cancelable "Cargando
 * contenido..." dialog on the activity and then calling playVideo with the tapped index.
 */
package com.app.go.player.actividades;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class LanguageChoiceListener implements DialogInterface.OnClickListener {
	final MovieLinksClickListener listener;

	LanguageChoiceListener(MovieLinksClickListener _listener) {
		listener = _listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int index) {
		// The dialog must exist before playVideo runs, because its ad and error paths dismiss
		// activity.loadingDialog without checking for null.
		listener.activity.loadingDialog = new ProgressDialog(listener.activity);
		listener.activity.loadingDialog.setMessage("Cargando contenido...");
		listener.activity.loadingDialog.setCancelable(false);
		listener.activity.loadingDialog.show();
		// The tapped position equals the link's index in the JSON array, since the picker lists
		// entries in array order.
		listener.activity.playVideo(listener.linksJson, listener.title, "", index);
	}
}
