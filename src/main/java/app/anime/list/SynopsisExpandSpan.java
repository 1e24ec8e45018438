package app.anime.list;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * The "Ver más" link for the synopsis. Unlike the cast span, it has no bold prefix to restore.
 */
class SynopsisExpandSpan extends ClickableSpan {
    final String fullText;
    final TextView textView;
    final SpannableString spanned;

    SynopsisExpandSpan(SerieDetailFragment SerieDetailFragment, String fullText, TextView textView, SpannableString spanned) {
        this.fullText = fullText;
        this.textView = textView;
        this.spanned = spanned;
    }

    @Override
    public void onClick( View view ) {
        // The collapse link and its color cover only the appended "Ver menos", from
        // fullText.length() to the end.
        SpannableString spanned2 = new SpannableString( fullText + "Ver menos" );
        spanned2.setSpan(new SynopsisCollapseSpan(this), fullText.length(),
                        spanned2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        spanned2.setSpan( new ForegroundColorSpan( Color.BLUE ),
                            fullText.length(), spanned2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        textView.setText( spanned2 );
        textView.setMovementMethod( LinkMovementMethod.getInstance() );

    }
}
