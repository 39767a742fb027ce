/*
 * Shows a fixed title, an HTML-formatted message, one confirm button and a close icon, with all
 * texts given to the constructor and bound in onCreate. The dialog itself handles both clicks:
 * close always dismisses, while confirm calls the caller's listener and then dismisses unless
 * auto-dismiss was turned off.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.sdk.support.util.ResIds;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private ImageView closeButton;
    private TextView confirmButton;
    private TextView titleText;
    private TextView contentText;
    private final String title;
    private final String content;
    private final String confirmText;
    private final View.OnClickListener confirmListener;

    private boolean autoDismiss=true;

    public ConfirmDialog(Context context, String title, String content, String confirmText, View.OnClickListener listener) {
        super(context, ResIds.StyleIds.dialog_theme);
        // Touching outside the dialog also closes it, without calling the listener.
        this.setCanceledOnTouchOutside(true);
        this.setContentView(ResIds.LayoutIds.confirm_dialog);
        this.title=title;
        this.content=content;
        this.confirmText=confirmText;
        confirmListener=listener;
    }
    /**
     * Read at click time, so it can be changed even while the dialog is showing.
     */
    public void setAutoDismiss(boolean dismiss){
        autoDismiss=dismiss;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == confirmButton) {
            // The listener runs first, while the dialog is still showing.
            if (confirmListener != null)
                confirmListener.onClick(v);
            if (autoDismiss)
                dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText = this.findViewById(ResIds.ResourceId.tv_title);
        closeButton = this.findViewById(ResIds.ResourceId.iv_close);
        contentText = this.findViewById(ResIds.ResourceId.tv_content);
        confirmButton = this.findViewById(ResIds.ResourceId.tv_confirm);
        titleText.setText(title + "");
        // The message is parsed as HTML, so tags in it format the text.
        contentText.setText(Html.fromHtml(content + ""));
        closeButton.setOnClickListener(this);
        // A null or empty confirm text falls back to the default label.
        confirmButton.setText(TextUtils.isEmpty(confirmText)?"确定":confirmText);
        confirmButton.setOnClickListener(this);
    }
}
