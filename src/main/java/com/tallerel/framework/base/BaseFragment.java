/*
 * Base class for fragments. It inflates the subclass's layout and sends toast and keyboard-hiding
 * calls to the shared framework helpers.
 */
package com.tallerel.framework.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tallerel.framework.utils.ToastUtil;

/**
 * Fragment whose view is inflated from getLayoutResId.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    public void hideSoftInput(Activity activity) {
        // Uses the same helper as BaseMvpActivity, so both hide the keyboard the same way.
        BaseMvpActivity.hideSoftInputOf(activity);
    }
}
