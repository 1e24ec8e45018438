/*
 * Opens a dialog listing the movie's playback links from the JSON array given at construction, and
 * hands the chosen index to LanguageChoiceListener, which starts playback.
 */
package com.app.go.player.actividades;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.app.go.player.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MovieLinksClickListener implements View.OnClickListener {
	final ActividadDetallePelicula activity;
	final String linksJson;
	final String title;

	MovieLinksClickListener(ActividadDetallePelicula _activity, String _linksJson, String _title) {
		activity = _activity;
		linksJson = _linksJson;
		title = _title;
	}

	@Override
	public void onClick(View v) {
		// Clears the static loading flag on every tap, before the links are parsed.
		ActividadDetallePelicula.linksLoading = false;
		try {
			JSONArray jsonarray = new JSONArray(linksJson);
			String[] opt = new String[jsonarray.length()];
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonobject = jsonarray.getJSONObject(i);
				// Each label is the 1-based position, the link's "lenguaje" and its "servidor",
				// for example "1. Latino  |  Server A"; an entry without either field throws
				// JSONException.
				opt[i] = (i + 1) + ". " + jsonobject.get("lenguaje").toString() + "  |  " + jsonobject.get("servidor");
			}

			AlertDialog.Builder altBldr = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
			altBldr.setTitle(title);
			altBldr.setItems(opt, new LanguageChoiceListener(this));
			altBldr.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = altBldr.create();
			alert.show();
		} catch (JSONException e) {
			e.printStackTrace();
			// On malformed JSON no dialog opens; the exception text is shown in a long toast
			// instead.
			Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}
