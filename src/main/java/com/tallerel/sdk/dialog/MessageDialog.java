/*
 * A BaseDialog whose body shows a fixed string resource and whose single cancel button closes it.
 */
package com.tallerel.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.support.util.ResIds;

public class MessageDialog extends BaseDialog {

    private TextView messageText;
    public MessageDialog(Context context) {
        super(context);
        // The cancel text alone shows the button, and auto-dismiss closes the dialog on click.
        setCancelBtnText("确定");
    }

    @Override
    protected View createContentView() {
        return View.inflate(mContext, ResIds.LayoutIds.message_dialog,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageText=findViewById(ResIds.ResourceId.tv_message);
        messageText.setText(mContext.getString(ResIds.StringIds.message_content));
    }
}
