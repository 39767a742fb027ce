/*
 * A page view shown inside a FloatWindow. It takes its context from the window and keeps the
 * window, so subclasses can reach it and its fragment manager. The arguments bundle is not stored
 * here.
 */
package com.tallerel.sdk.common.base;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * One page in a FloatWindow's stack. Subclasses inflate their layout into this view and read their
 * arguments in their own constructor.
 */
public abstract class FloatFragment extends FrameLayout {

    private final FloatWindow floatWindow;

    public FloatFragment(FloatWindow window, Bundle arguments) {
        super(window.getContext());
        this.floatWindow = window;
    }

    public FloatWindow getFloatWindow() {
        return floatWindow;
    }

    /** Pushes pages onto or pops them off the window this page is in. */
    public FloatWindow.FloatFragmentManager getFloatFragmentManager() {
        return floatWindow.getFloatFragmentManager();
    }
}
