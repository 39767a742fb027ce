/*
 * Builds a SpannableString in which each listed keyword becomes a coloured, underline-free
 * clickable span, then installs it on a TextView. Callers supply the text, keywords and view
 * through Highlight, and a Keyword's onClick runs when one of its spans is tapped.
 */
package com.tallerel.framework.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Text with clickable, coloured keywords (the links of an agreement check box).
 */
public class TextUtil {

    /** One clickable word: its text, colour and action. */
    public interface Keyword {
        int color();

        void onClick();

        String keyword();
    }

    /** A text, the keywords to highlight in it and the view that shows it. */
    public interface Highlight<T> {
        Keyword[] keywords();

        String text();

        T target();
    }

    /**
     * Sets text() on target() with every occurrence of each non-empty keyword coloured and
     * clickable.
     */
    public static void setCheckBoxText(Highlight<? extends TextView> highlight) {
        TextView target = highlight.target();
        String text = highlight.text();
        if (target == null || text == null) return;
        SpannableString span = new SpannableString(text);
        Keyword[] keywords = highlight.keywords();
        if (keywords != null) {
            for (final Keyword keyword : keywords) {
                String word = keyword == null ? null : keyword.keyword();
                // Null keywords and empty words are skipped; an empty word would match at the same
                // index forever.
                if (TextUtils.isEmpty(word)) continue;
                final int color = keyword.color();
                int start = text.indexOf(word);
                // Each search resumes after the previous match, so overlapping matches are not
                // marked: "aa" in "aaa" matches at 0, then the search from 2 finds nothing, so
                // index 1 never starts a span.
                while (start >= 0) {
                    span.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            keyword.onClick();
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Overrides the default link look, so the word takes the keyword
                            // colour and loses its underline.
                            ds.setColor(color);
                            ds.setUnderlineText(false);
                        }
                    }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = text.indexOf(word, start + word.length());
                }
            }
        }
        target.setText(span);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans; the
        // transparent highlight hides the pressed-link background.
        target.setMovementMethod(LinkMovementMethod.getInstance());
        target.setHighlightColor(Color.TRANSPARENT);
    }
}
