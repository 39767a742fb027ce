/*
 * Shows a received prize and a code in BaseDialog's content area. A copy button puts the code on
 * the clipboard, and a confirm button closes the dialog.
 */
package com.tallerel.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.support.util.ResIds;

public class CopyCodeDialog extends BaseDialog {

    private final String prize;
    private final String code;

    private TextView receivedText;
    private TextView codeText;
    private Button copyButton;

    public CopyCodeDialog(Context context,String prize,String code) {
        super(context);
        this.prize=prize;
        this.code=code;
        // Giving the confirm button a text is what makes BaseDialog show the bottom bar.
        setConfirmBtnText("确定");

    }

    @Override
    protected View createContentView() {
        return View.inflate(mContext, ResIds.LayoutIds.copy_code_dialog,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate adds the inflated content, so the lookups below must come after it.
        super.onCreate(savedInstanceState);
        receivedText=findViewById(ResIds.ResourceId.tv_received);
        codeText=findViewById(ResIds.ResourceId.tv_code);
        copyButton=findViewById(ResIds.ResourceId.btn_copy);

        if(!TextUtils.isEmpty(prize)){
            receivedText.setText("已领取"+prize);
        }
        // With no code, the copy button gets no listener and does nothing; copying never closes
        // the dialog.
        if(!TextUtils.isEmpty(code)){
            codeText.setText(code);
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardUtil.copyText(code);
                    ToastUtil.show("已复制");
                }
            });
        }
    }
}
