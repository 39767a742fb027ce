/*
 * Ties a presenter's life to a float-window page. The presenter exists from construction; onCreate
 * runs each time the page is attached and onDestroy each time it is detached, so a page attached
 * twice calls both twice.
 */
package com.tallerel.sdk.common.base;

import android.graphics.Color;
import android.os.Bundle;

import com.tallerel.framework.base.BasePresenter;

/**
 * Float-window page with a presenter. The presenter is made in the constructor, so subclasses can
 * use it in theirs; it is created and destroyed with the page's attach and detach.
 */
public abstract class BaseFloatFragment<P extends BasePresenter> extends FloatFragment {

    protected P mPresenter;

    public BaseFloatFragment(FloatWindow window, Bundle arguments) {
        super(window, arguments);
        // Called while this constructor runs, so subclass fields assigned in their own
        // constructors are not yet set inside createPresenter.
        mPresenter = createPresenter();
        // isTransparent is also called from the constructor; an override that returns false turns
        // the page white.
        if (!isTransparent()) {
            setBackgroundColor(Color.WHITE);
        }
    }

    public abstract P createPresenter();

    /** An opaque page paints a white background under its layout. */
    protected boolean isTransparent() {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
