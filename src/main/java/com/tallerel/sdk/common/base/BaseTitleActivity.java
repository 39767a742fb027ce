/*
 * Base activity with a back button and title text above a content container. onCreate calls
 * through, then looks up those views and shows the back button. The button's click listener,
 * shared with the title text, calls onBackClicked, which finishes by default. Helper methods set
 * the title and bind text and clicks to views found by id.
 */
package com.tallerel.sdk.common.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallerel.framework.base.BaseMvpActivity;
import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.support.util.ResIds;

public abstract class BaseTitleActivity<P extends BasePresenter> extends BaseMvpActivity<P> {

    protected ViewGroup contentContainer;
    protected ImageButton backButton;
    protected TextView titleText;
    /**
     * One listener instance is shared by the back button and the title text, so tapping either one
     * runs onBackClicked.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackClicked();
        }
    };

    private void initTitleViews() {
        contentContainer = findViewById(ResIds.ResourceId.contentContainer);
        backButton = findViewById(ResIds.ResourceId.backButton);
        titleText = findViewById(ResIds.ResourceId.titleText);
        showBackButton(true);
    }

    protected void showBackButton(boolean show) {
        showBackButton(show, 0);
    }

    /**
     * Takes a String, so it is a separate overload from Activity's setTitle(CharSequence). It does
     * nothing before onCreate finds the views, and an empty or null title hides the title text.
     */
    protected void setTitle(String title) {
        if (titleText != null) {
            if (!TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            } else {
                titleText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the views exist; as a result the back button starts
        // visible.
        initTitleViews();
    }

    protected void onBackClicked() {
        finish();
    }

    protected void showBackButton(boolean show, int iconResId) {
        if (backButton != null) {
            if (show) {
                if (iconResId != 0) {
                    // An iconResId of 0 keeps the current icon.
                    backButton.setImageResource(iconResId);
                }
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(backClickListener);
                if (titleText != null) titleText.setOnClickListener(backClickListener);
            } else {
                // Hiding the button leaves the title text's click listener in place.
                backButton.setVisibility(View.GONE);
            }
        }
    }

    protected void bindClickListener(int buttonId, View.OnClickListener listener) {
        // The empty text leaves the view's existing text unchanged.
        bindTextAndClick(buttonId, "", listener);
    }

    protected void bindTextAndClick(int resId, String text, View.OnClickListener listener) {
        View target = findViewById(resId);
        // An id not found in the layout is ignored; a found view is made visible even if the
        // layout hid it.
        if (target != null) {
            target.setVisibility(View.VISIBLE);
            target.setOnClickListener(listener);
            if (!TextUtils.isEmpty(text) && target instanceof TextView) {
                ((TextView) target).setText(text);
            }
        }
    }
}
