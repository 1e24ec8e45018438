/*
 * Clickable "Ver menos" link that collapses an expanded cast list by restoring the truncated text
 * of its CastToggleSpan.
 */
package com.app.go.player.actividades;

import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

class CastCollapseSpan extends ClickableSpan {
	final CastToggleSpan toggleSpan;

	CastCollapseSpan(CastToggleSpan _toggleSpan) {
		toggleSpan = _toggleSpan;
	}

	@Override
	public void onClick(View widget) {
		// The collapsed text still contains the toggle span, so the list can be expanded and
		// collapsed any number of times.
		toggleSpan.textView.setText(toggleSpan.collapsedText);
		toggleSpan.textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
