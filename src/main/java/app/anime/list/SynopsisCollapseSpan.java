/*
 * Clickable "Ver menos" link on the expanded synopsis; a click restores the shortened text stored
 * in its paired SynopsisExpandSpan, whose own link can expand it again.
 */
package app.anime.list;

import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

class SynopsisCollapseSpan extends ClickableSpan {
    final SynopsisExpandSpan expandSpan;

    SynopsisCollapseSpan(SynopsisExpandSpan expandSpan) {
        this.expandSpan = expandSpan;
    }

    @Override
    public void onClick( View view ) {
        expandSpan.textView.setText( expandSpan.spanned);//set textview
        expandSpan.textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
