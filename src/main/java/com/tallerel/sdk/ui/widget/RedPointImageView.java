/*
 * Draws the image, then, while redPointShown is set, a circle in the paint's red, sized from the
 * view width and placed by redPointOffset; each setter invalidates so the change shows on the next
 * draw.
 */
package com.tallerel.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can draw a red dot near its top right corner.
 */
public class RedPointImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean redPointShown;
    private int redPointOffset;

    public RedPointImageView(Context context) {
        this(context, null);
    }

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    /** The dot's centre sits this many px in from the right edge. */
    public void setRedPointOffset(int px) {
        redPointOffset = px;
        invalidate();
    }

    public boolean isRedPointShown() {
        return redPointShown;
    }

    public void setRedPointShown(boolean shown) {
        redPointShown = shown;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redPointShown) {
            // The radius is a tenth of the width but never under 4 px: a 60 px view gets 6 px. The
            // centre sits one radius below the top, so the dot touches the top edge.
            float radius = Math.max(getWidth() / 10f, 4f);
            // The centre is clamped between radius and width minus radius so the dot stays inside:
            // width 60 with offset 0 puts it at 54, offset 20 at 40.
            float cx = Math.max(getWidth() - redPointOffset, radius);
            canvas.drawCircle(Math.min(cx, getWidth() - radius), radius, radius, paint);
        }
    }
}
