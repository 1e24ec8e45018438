/*
 * Clickable "Ver menos" link on the expanded cast text; a click puts back the shortened text
 * stored in its paired CastExpandSpan, whose own "Ver más" link can expand it again.
 */
package app.anime.list;

import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

class CastCollapseSpan extends ClickableSpan {
    final CastExpandSpan expandSpan;

    CastCollapseSpan(CastExpandSpan expandSpan) {
        this.expandSpan = expandSpan;
    }

    @Override
    public void onClick( View view ) {
        expandSpan.textView.setText( expandSpan.spanned);//set textview
        expandSpan.textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
