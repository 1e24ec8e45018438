/*
 * Clickable "Ver menos" link that collapses an expanded synopsis by restoring the truncated text
 * kept in its DescriptionToggleSpan.
 */
package com.app.go.player.actividades;

import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

class DescriptionCollapseSpan extends ClickableSpan {
	final DescriptionToggleSpan toggleSpan;

	DescriptionCollapseSpan(DescriptionToggleSpan _toggleSpan) {
		toggleSpan = _toggleSpan;
	}

	@Override
	public void onClick(View widget) {
		// The restored text still contains the expand span, so toggling can repeat.
		toggleSpan.textView.setText(toggleSpan.collapsedText);
		toggleSpan.textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
