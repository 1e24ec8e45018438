/*
 * Clickable "Ver más" link that replaces a truncated synopsis with its full text and adds a "Ver
 * menos" link that restores the short version.
 */
package com.app.go.player.actividades;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

class DescriptionToggleSpan extends ClickableSpan {
	final ActividadDetallePelicula activity;
	final String fullText;
	final TextView textView;
	final SpannableString collapsedText;

	DescriptionToggleSpan(ActividadDetallePelicula _activity, String _fullText, TextView _textView, SpannableString _collapsedText) {
		activity = _activity;
		fullText = _fullText;
		textView = _textView;
		collapsedText = _collapsedText;
	}

	@Override
	public void onClick(View widget) {
		// The collapse link covers the last 9 characters, the added "Ver menos"; unlike the cast
		// list, no part of the text is bolded.
		SpannableString expanded = new SpannableString(fullText + "Ver menos");
		expanded.setSpan(new DescriptionCollapseSpan(this), fullText.length(), expanded.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		expanded.setSpan(new ForegroundColorSpan(Color.BLUE), fullText.length(), expanded.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(expanded);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
