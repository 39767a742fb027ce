/*
 * Builds a one-button notice from values stored before it is shown. The setters only fill fields,
 * and onCreate copies those fields into the layout's views when the dialog is first created.
 * Setters must therefore run before show(), because a call after creation changes only the field.
 * The button closes the dialog first and then calls the listener.
 */
package com.tallerel.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallerel.sdk.support.util.ResIds;

/**
 * The age and real-name notices shown before login: a title, the tip text and one confirm
 * button, which closes the dialog and then runs its listener. An empty title or button text keeps
 * the layout's word, so the dialog can always be left.
 */
public class AgeNoticeDialog extends Dialog {

    private String title;
    private String content;
    private String confirmText;
    private View.OnClickListener confirmListener;

    public AgeNoticeDialog(Activity activity) {
        super(activity, ResIds.StyleIds.dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIds.LayoutIds.age_notice_dialog);
        TextView titleText = findViewById(ResIds.ResourceId.tv_title);
        TextView contentText = findViewById(ResIds.ResourceId.tv_content);
        Button confirmButton = findViewById(ResIds.ResourceId.btn_confirm);
        // Only a non-empty title replaces the layout's text. For example, a title of "" keeps
        // whatever the layout defines.
        if (!TextUtils.isEmpty(title)) titleText.setText(title);
        // Content is set even when null or empty, which leaves the text blank rather than keeping
        // the layout's text.
        contentText.setText(content);
        if (!TextUtils.isEmpty(confirmText)) confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when no listener has been set.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    /**
     * Sets the button text and listener together. A null listener leaves a button that only closes
     * the dialog, and an empty text keeps the layout's label.
     */
    public void setConfirmButton(String text, View.OnClickListener listener) {
        this.confirmText = text;
        this.confirmListener = listener;
    }
}
