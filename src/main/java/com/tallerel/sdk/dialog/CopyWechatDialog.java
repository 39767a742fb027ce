/*
 * Shows a title, HTML content and the wechatNo value. The copy button puts wechatNo on the
 * clipboard and launches the app with package com.tencent.mm when it is installed. The constructor
 * stores the texts and onCreate binds the views and fills them, so the values are fixed at
 * construction. The optional CopyListener is told after each copy. The close button and a touch
 * outside dismiss the dialog.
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
import android.widget.Toast;

import com.tallerel.sdk.lib.util.ChannelUtil;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.support.util.ResIds;

public class CopyWechatDialog extends Dialog implements View.OnClickListener {

    private final String title;
    private final String content;
    private final String wechatNo;
    private TextView titleText;
    private ImageView logoImage;
    private ImageView closeButton;
    private TextView contentText;
    private TextView footerText;
    private TextView copyButton;
    private CopyListener listener;

    public CopyWechatDialog(Context context, String title, String content, String wechatNo) {
        super(context, ResIds.StyleIds.dialog_theme);
        setCanceledOnTouchOutside(true);
        setContentView(ResIds.LayoutIds.dialog_copy_wechat);
        this.title = title;
        this.content = content;
        this.wechatNo = wechatNo;
    }

    public void setListener(CopyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == copyButton) {
            // With no wechatNo, nothing is copied and neither the launch nor the listener happens.
            if (TextUtils.isEmpty(wechatNo)) {
                return;
            }

            ClipboardUtil.copyText(wechatNo);
            // One install check drives both the toast text and whether the app is launched, so the
            // message always matches what follows.
            boolean hasWechat = ClipboardUtil.isAppInstalled("com.tencent.mm");
            Toast.makeText(getContext(), hasWechat ? "已复制，即将打开微信" : "已复制", Toast.LENGTH_LONG).show();

            if (hasWechat) {
                ClipboardUtil.launchApp(getContext(), "com.tencent.mm");
            }

            // Runs after the launch attempt. The dialog is not dismissed here; closing is left to
            // the close button, an outside touch or the listener.
            if (listener != null) {
                listener.onCopied();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText = (TextView) findViewById(ResIds.ResourceId.tv_title);
        logoImage = (ImageView) findViewById(ResIds.ResourceId.iv_logo);
        closeButton = (ImageView) findViewById(ResIds.ResourceId.iv_close);
        contentText = (TextView) findViewById(ResIds.ResourceId.tv_content);
        footerText = (TextView) findViewById(ResIds.ResourceId.tv_wechat);
        copyButton = (TextView) findViewById(ResIds.ResourceId.tv_copy);

        // The logo is always hidden in this dialog.
        logoImage.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // Appending an empty string turns a null argument into the text null instead of passing
        // null on; content gets the same treatment before HTML parsing.
        titleText.setText(title + "");
        contentText.setText(Html.fromHtml(content + ""));
        footerText.setText(wechatNo + "");
    }

    public interface CopyListener {
        void onCopied();
    }

}
