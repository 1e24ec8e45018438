/*
 * Clickable "Ver más" link on a shortened synopsis. A click shows the full text with a blue "Ver
 * menos" link after it and keeps the shortened text for SynopsisCollapseSpan to restore. Unlike
 * the cast version, nothing is made bold.
 */
package app.anime.list;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

class SynopsisExpandSpan extends ClickableSpan {
    final String fullText;
    final TextView textView;
    final SpannableString spanned;

    SynopsisExpandSpan(SerieDetailFragment fragment, String fullText, TextView textView, SpannableString spanned) {
        this.fullText = fullText;
        this.textView = textView;
        this.spanned = spanned;
    }

    @Override
    public void onClick( View view ) {
        SpannableString expanded = new SpannableString( fullText + "Ver menos" );
        // The collapse link covers only the appended nine characters. For a 400-character fullText
        // it spans 400 to 409.
        expanded.setSpan(new SynopsisCollapseSpan(this), fullText.length(),
                        expanded.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        expanded.setSpan( new ForegroundColorSpan( Color.BLUE ),
                            fullText.length(), expanded.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        textView.setText( expanded );
        textView.setMovementMethod( LinkMovementMethod.getInstance() );

    }
}
