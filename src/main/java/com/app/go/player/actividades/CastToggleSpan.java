/*
 * Clickable "Ver más" link that expands a truncated cast list to its full text and appends a "Ver
 * menos" link that undoes it.
 */
package com.app.go.player.actividades;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

class CastToggleSpan extends ClickableSpan {
	final ActividadDetallePelicula activity;
	final String fullText;
	final TextView textView;
	/**
	 * The truncated text that holds this span; it is stored so CastCollapseSpan can put it back.
	 */
	final SpannableString collapsedText;

	CastToggleSpan(ActividadDetallePelicula _activity, String _fullText, TextView _textView, SpannableString _collapsedText) {
		activity = _activity;
		fullText = _fullText;
		textView = _textView;
		collapsedText = _collapsedText;
	}

	@Override
	public void onClick(View widget) {
		// "Ver menos" is 9 characters, so with a full text of length 200 the collapse link and its
		// blue colour span 200 to 209.
		SpannableString expanded = new SpannableString(fullText + "Ver menos");
		expanded.setSpan(new CastCollapseSpan(this), fullText.length(), expanded.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		expanded.setSpan(new ForegroundColorSpan(Color.BLUE), fullText.length(), expanded.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Re-bolds the first 7 characters, the "Elenco:" label, in the expanded text.
		expanded.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, 0);
		textView.setText(expanded);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
