/*
 * Takes a touch only where it lands on a ClickableSpan: findLink maps the touch point to a
 * character offset of the text layout, and onTouchEvent consumes the gesture there and fires the
 * link on release.
 */
package com.tallerel.sdk.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView whose links (for example from Html.fromHtml) open on a tap, while a tap elsewhere goes
 * on to the views below, such as a list row.
 */
public class LinkTextView extends TextView {

    public LinkTextView(Context context) {
        super(context);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan link = findLink(event);
        if (link == null) {
            // Returning false leaves the event unconsumed, so the parent gets it; TextView's own
            // touch handling is skipped.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            link.onClick(this);
        }
        // Consuming ACTION_DOWN over a link is what brings the later events of the gesture here; a
        // release off the link finds none and fires nothing.
        return true;
    }

    private ClickableSpan findLink(MotionEvent event) {
        Layout layout = getLayout();
        if (!(getText() instanceof Spanned) || layout == null) {
            return null;
        }
        // View coordinates become layout coordinates: a touch at x 120 with 20 px of total left
        // padding and no scroll lands at x 100 of the text.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        // Where spans overlap, the first one returned wins.
        return links.length > 0 ? links[0] : null;
    }
}
