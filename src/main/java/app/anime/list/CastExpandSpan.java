/*
 * Clickable "Ver más" link on a shortened cast list. A click replaces the text view's content with
 * the full text followed by a blue "Ver menos" link. The shortened text is kept so
 * CastCollapseSpan can restore it.
 */
package app.anime.list;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

class CastExpandSpan extends ClickableSpan {
    final String fullText;
    final TextView textView;
    final SpannableString spanned;

    CastExpandSpan(SerieDetailFragment fragment, String fullText, TextView textView, SpannableString spanned) {
        this.fullText = fullText;
        this.textView = textView;
        this.spanned = spanned;
    }

    @Override
    public void onClick( View view ) {
        SpannableString expanded = new SpannableString( fullText + "Ver menos" );
        // The link covers only the appended words. For a 200-character fullText it spans 200 to
        // 209, since "Ver menos" has nine characters.
        expanded.setSpan(new CastCollapseSpan(this), fullText.length(),
                        expanded.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        expanded.setSpan( new ForegroundColorSpan( Color.BLUE ),
                            fullText.length(), expanded.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        // Characters 0 to 7 are the "Elenco:" label that the fragment puts in front, so only the
        // label is bold.
        expanded.setSpan( new StyleSpan( Typeface.BOLD ), 0, 7, 0 );
        textView.setText( expanded );
        // Taps reach a ClickableSpan only through LinkMovementMethod, so without it the new link
        // would not respond.
        textView.setMovementMethod( LinkMovementMethod.getInstance() );

    }
}
