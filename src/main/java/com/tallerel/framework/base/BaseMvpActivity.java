/*
 * Base class for MVP screens. The subclass supplies a layout id and a presenter, and the activity
 * forwards its own create and destroy to the presenter.
 */
package com.tallerel.framework.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.tallerel.framework.utils.ToastUtil;

/**
 * Activity of an MVP screen: sets the layout of getLayoutResId (none when it is 0), creates the
 * presenter from initPresenter (which may be null) and drives its onCreate and onDestroy.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends FragmentActivity {

    protected P mPresenter;

    public abstract P initPresenter();

    public P getPresenter() {
        return mPresenter;
    }

    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that returns 0 gets no content view from this class and sets its own.
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
        // Runs after setContentView, so the presenter's onCreate can already reach the inflated
        // views.
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the activity finishes destroying, so it can still
        // unregister from the framework while the activity exists.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /** May be called from any thread. */
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    public void hideSoftInput(Activity activity) {
        hideSoftInputOf(activity);
    }

    /**
     * Package-private so BaseFragment can share it. It does nothing when no view has focus,
     * because hiding the keyboard needs the focused view's window token.
     */
    static void hideSoftInputOf(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            // A flags value of 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
