/*
 * Vertical container that stacks a title bar above a content area. The content area holds a stack
 * of FloatFragment views and shows only the topmost. FloatFragmentManager adds to and pops from
 * that stack through addFragment and removeFragment, and each of these calls onFragmentShown with
 * the newly visible fragment. The content area rejects any other child type by throwing. Both
 * areas are cleared and dropped on detach, so the window cannot be used after it leaves the
 * screen; close only notifies the registered listener.
 */
package com.tallerel.sdk.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

public abstract class FloatWindow extends LinearLayout {

    private ViewAnimator titleBarContainer;
    private ViewAnimator contentContainer;

    private FloatWindowCloseListener closeListener;

    /**
     * Created with this while the window is being constructed. It only stores the reference, so
     * the containers need not exist yet.
     */
    private final FloatFragmentManager fragmentManager = new FloatFragmentManager(this);

    public FloatWindow(Context context) {
        // Delegates to the two-argument constructor, where both containers are built.
        this(context, null);
    }

    protected void removeFragment(FloatFragment fragment) {
        contentContainer.removeView(fragment);
        int viewCount = contentContainer.getChildCount();
        // The new last child is the top of the stack. When the last fragment is removed, viewCount
        // is 0, so getChildAt(-1) returns null and onFragmentShown receives null.
        contentContainer.setDisplayedChild(viewCount - 1);
        onFragmentShown((FloatFragment) contentContainer.getChildAt(viewCount - 1));
    }

    protected void addFragment(FloatFragment fragment) {
        // -1 is MATCH_PARENT for both width and height; the new fragment is added last and becomes
        // the displayed child.
        contentContainer.addView(fragment, new LayoutParams(-1, -1));
        contentContainer.setDisplayedChild(contentContainer.getChildCount() - 1);
        onFragmentShown(fragment);
    }

    /**
     * Empty hook. Overrides must accept null, which removeFragment passes when the stack empties.
     */
    protected void onFragmentShown(FloatFragment fragment) {

    }

    public FloatFragmentManager getFloatFragmentManager() {
        return fragmentManager;
    }

    public static final class FloatFragmentManager {

        FloatWindow window;

        FloatFragmentManager(FloatWindow window) {
            this.window = window;
        }

        /**
         * Returns this so add and pop calls can be chained.
         */
        public FloatFragmentManager add(FloatFragment fragment) {
            window.addFragment(fragment);
            return this;
        }

        public FloatFragmentManager pop() {
            // Popping an empty stack does nothing.
            if (window.contentContainer.getChildCount() > 0) {
                FloatFragment topFragment = (FloatFragment) window.contentContainer.getChildAt(window.contentContainer.getChildCount() - 1);
                window.removeFragment(topFragment);
            }
            return this;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this the containers are null, so addFragment, pop, setTitleBar and the background
        // setters would throw NullPointerException.
        contentContainer.removeAllViews();
        titleBarContainer.removeAllViews();
        contentContainer = null;
        titleBarContainer = null;
    }

    protected void setContentLayoutBackgroundColor(int color) {
        contentContainer.setBackgroundColor(color);
    }

    protected void setContentLayoutBackgroundResource(int resid) {
        contentContainer.setBackgroundResource(resid);
    }

    public void setOnFloatWindowCloseListener(FloatWindowCloseListener listener) {
        closeListener = listener;
    }

    public void setTitleBar(View view) {
        titleBarContainer.removeAllViews();
        // Any previous title view is removed first, so the bar holds at most one view set here.
        titleBarContainer.addView(view);
    }

    public FloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);

        titleBarContainer = new ViewAnimator(context);

        // Every add path of ViewAnimator is overridden so that any non-FloatFragment child raises
        // RuntimeException. pop and removeFragment depend on this when they cast children to
        // FloatFragment.
        contentContainer = new ViewAnimator(context) {
            @Override
            public void addView(View child) {
                super.addView(child);
                if (!(child instanceof FloatFragment)) {
                    throw new RuntimeException("child must be FloatFragment");
                }
            }

            @Override
            protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
                if (!(child instanceof FloatFragment)) {
                    throw new RuntimeException("child must be FloatFragment");
                }
                return super.addViewInLayout(child, index, params);
            }

            @Override
            public void addView(View child, int index) {
                super.addView(child, index);
                if (!(child instanceof FloatFragment)) {
                    throw new RuntimeException("child must be FloatFragment");
                }
            }

            @Override
            protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
                if (!(child instanceof FloatFragment)) {
                    throw new RuntimeException("child must be FloatFragment");
                }
                return super.addViewInLayout(child, index, params, preventRequestLayout);
            }


            @Override
            public void addView(View child, int index, ViewGroup.LayoutParams params) {
                super.addView(child, index, params);
                if (!(child instanceof FloatFragment)) {
                    throw new RuntimeException("child must be FloatFragment");
                }
            }

            @Override
            public void addView(View child, int width, int height) {
                super.addView(child, width, height);
                if (!(child instanceof FloatFragment)) {
                    throw new RuntimeException("child must be FloatFragment");
                }
            }

            @Override
            public void addView(View child, ViewGroup.LayoutParams params) {
                super.addView(child, params);
                if (!(child instanceof FloatFragment)) {
                    throw new RuntimeException("child must be FloatFragment");
                }
            }
        };

        // The title bar takes only the height it needs, and the content area fills the rest.
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setOrientation(LinearLayout.VERTICAL);
        addView(titleBarContainer, lp1);
        addView(contentContainer, lp2);
    }

    public void close() {
        // Without a listener, close does nothing; the window does not remove itself.
        if (closeListener != null) {
            closeListener.onClose(this);
        }
    }

    public interface FloatWindowCloseListener {

        void onClose(FloatWindow window);

    }
}
