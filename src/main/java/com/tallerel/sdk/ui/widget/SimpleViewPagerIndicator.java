/*
 * setTabs creates one TextView per title and resets to the first page. The caller feeds ViewPager
 * scroll progress into onPageScrolled, which recolours the nearest tab and stores the fractional
 * position that dispatchDraw turns into the underline's offset. Tab clicks only go to the
 * listener, so the caller must move the pager itself.
 */
package com.tallerel.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of fixed-width tabs with an underline of fixed width that follows a ViewPager's scroll. A tap
 * on a tab reports its index.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#E8453C");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tabWidth;
    private int indicatorWidth;
    /**
     * Page position plus fraction, for example 1.5 halfway between pages 1 and 2.
     */
    private float scrollPosition;
    private IndicatorItemClickListener listener;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(COLOR_SELECTED);
    }

    /**
     * Read when tabs are added and when drawing, so set it before setTabs; 0 means wrap content.
     */
    public void setFixTabWidth(int px) {
        tabWidth = px;
    }

    public void setIndicatorWidth(int px) {
        indicatorWidth = px;
    }

    /**
     * One tab per title; a count above 0 is shown after the title.
     */
    public void setTabs(String[] titles, int[] counts) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            String title = titles[i] == null ? "" : titles[i];
            // counts may be null or shorter than titles; a missing or zero count shows the bare
            // title, while title "Gifts" with count 3 reads "Gifts(3)".
            tab.setText(counts != null && i < counts.length && counts[i] > 0 ? title + "(" + counts[i] + ")" : title);
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            addView(tab, new LayoutParams(tabWidth > 0 ? tabWidth : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Starts at page 0 with the first tab coloured and the underline under it.
        onPageScrolled(0, 0);
    }

    public void onPageScrolled(int position, float positionOffset) {
        scrollPosition = position + positionOffset;
        // Math.round picks the nearer tab: 1.5 colours tab 2 and 1.49 tab 1.
        int selected = Math.round(scrollPosition);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    public void setOnIndicatorItemClickListener(IndicatorItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        // Without a fixed width, the first tab's width is used for every tab, and an
        // indicatorWidth of 0 makes the line as wide as a tab.
        int width = tabWidth > 0 ? tabWidth : getChildAt(0).getWidth();
        int lineWidth = indicatorWidth > 0 ? indicatorWidth : width;
        float left = scrollPosition * width + (width - lineWidth) / 2f;
        // Two density-independent pixels tall, for example 6 px at density 3, along the bottom
        // edge.
        float lineHeight = getResources().getDisplayMetrics().density * 2;
        canvas.drawRect(left, getHeight() - lineHeight, left + lineWidth, getHeight(), paint);
    }

    public interface IndicatorItemClickListener {
        void onItemClick(int position);
    }
}
