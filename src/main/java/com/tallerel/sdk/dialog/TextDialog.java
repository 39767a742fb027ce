/*
 * A BaseDialog that shows a caller-given message in its body, with a single cancel button that
 * closes it.
 */
package com.tallerel.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.support.util.ResIds;

public class TextDialog extends BaseDialog {
    private TextView messageText;
    private boolean isHtml;
    /**
     * Applied to the message in onCreate, so setTextGravity must be called before the first show.
     */
    private int gravity= Gravity.CENTER;
    private String message;

    public TextDialog(Context context,String message) {
        super(context);
        this.message=message;
        setCancelBtnText("知道了");
    }

    public void setTextGravity(int gravity) {
        this.gravity=gravity;
    }

    @Override
    protected View createContentView() {
       return View.inflate(mContext, ResIds.LayoutIds.text_dialog,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageText=findViewById(ResIds.ResourceId.tv_message);
        // A null or empty message keeps the layout's text, but the gravity is still applied.
        if(!TextUtils.isEmpty(message)) {
            if(isHtml)
                messageText.setText(Html.fromHtml(message));
            else
                messageText.setText(message);
        }
        messageText.setGravity(gravity);

    }
}
