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

/**
 * The "Ver más" link for the cast text. It holds the full text, the target view and the collapsed
 * text so the two states can be swapped back and forth.
 */
class CastExpandSpan extends ClickableSpan {
    final String fullText;
    final TextView textView;
    final SpannableString spanned;

    CastExpandSpan(SerieDetailFragment SerieDetailFragment, String fullText, TextView textView, SpannableString spanned) {
        this.fullText = fullText;
        this.textView = textView;
        this.spanned = spanned;
    }

    @Override
    public void onClick( View view ) {
        // The collapse link covers exactly the "Ver menos" suffix, from fullText.length() to the
        // end of the new text.
        SpannableString spanned2 = new SpannableString( fullText + "Ver menos" );
        spanned2.setSpan(new CastCollapseSpan(this), fullText.length(),
                        spanned2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        spanned2.setSpan( new ForegroundColorSpan( Color.BLUE ),
                            fullText.length(), spanned2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        // Re-bolds "Elenco:" (0..7), because the new SpannableString carries none of the original
        // spans.
        spanned2.setSpan( new StyleSpan( Typeface.BOLD ), 0, 7, 0 );
        textView.setText( spanned2 );
        textView.setMovementMethod( LinkMovementMethod.getInstance() );

    }
}
