/*
 * ensureStateView builds the state view once: a vertical, centred column with a progress bar over
 * a message, inserted right after the target. showLoading and showError set it up and swap
 * visibility with the target, and hide swaps back. While the target has no ViewGroup parent, the
 * show calls do nothing and the target stays visible.
 */
package com.tallerel.sdk.common.helper;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a loading or error state in place of a content view. The state view is made on first use
 * and put beside the target in its parent, with the target's layout params; the target is hidden
 * while a state shows.
 */
public class StateViewHelper {

    private final View target;
    private LinearLayout stateView;
    private ProgressBar progressBar;
    private TextView messageText;

    public StateViewHelper(View target) {
        this.target = target;
    }

    public void showLoading(String msg) {
        if (!ensureStateView()) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        messageText.setText(msg);
        // A loading view takes no taps, which also drops a retry listener left by an earlier
        // showError.
        stateView.setOnClickListener(null);
        stateView.setClickable(false);
        showState();
    }

    /**
     * A tap on the error view hands the click to retry.
     */
    public void showError(String msg, View.OnClickListener retry) {
        if (!ensureStateView()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        messageText.setText(msg);
        stateView.setOnClickListener(retry);
        // setOnClickListener makes the view clickable; this turns that off again when retry is
        // null, so the view takes no taps.
        stateView.setClickable(retry != null);
        showState();
    }

    /** Hides the state view and shows the content again. */
    public void hide() {
        if (stateView != null) {
            stateView.setVisibility(View.GONE);
        }
        target.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        hide();
    }

    private void showState() {
        target.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false when the target has no parent to hold the state view.
     */
    private boolean ensureStateView() {
        if (stateView != null) {
            return true;
        }
        // stateView stays null here, so a later call tries again once the target is attached.
        if (!(target.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        stateView = new LinearLayout(target.getContext());
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(target.getContext());
        messageText = new TextView(target.getContext());
        messageText.setGravity(Gravity.CENTER);
        stateView.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        stateView.addView(messageText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        stateView.setVisibility(View.GONE);
        // Index plus one keeps it right after the target, and the target's layout params give it
        // the same size and place in the parent.
        parent.addView(stateView, parent.indexOfChild(target) + 1, target.getLayoutParams());
        return true;
    }
}
