/*
 * Fills two rows from the service info that SdkConfigHolder holds when createContentView runs. The
 * QQ row is hidden when there is no QQ number. The contact row always shows either a placeholder
 * line or the contact or URL. A tap on a row hands the raw values to ClipboardUtil.
 */
package com.tallerel.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.support.util.ResIds;

/**
 * Customer service contacts from the config: a QQ row that opens a QQ chat and a contact row that
 * opens the service chat. A row without data is hidden.
 */
public class ServiceDialog extends BaseDialog {

    public ServiceDialog(Context context) {
        super(context);
        setTitle("Customer service");
        setConfirmClickListener("OK", null);
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(mContext, ResIds.LayoutIds.dialogService, null);
        TextView qqText = view.findViewById(ResIds.ResourceId.serviceQqText);
        TextView contactText = view.findViewById(ResIds.ResourceId.serviceContactText);
        // Read once when the view is built. The handlers capture this same object, so a later
        // config change does not reach an open dialog.
        final ServiceInfo info = SdkConfigHolder.getInstance().getServiceInfo();
        // A missing info object or an empty QQ number hides the row entirely.
        if (info == null || TextUtils.isEmpty(info.getServiceQq())) {
            qqText.setVisibility(View.GONE);
        } else {
            qqText.setText("QQ: " + info.getServiceQq());
            qqText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardUtil.openQqChat(info.getServiceQq(), info.getServiceKey());
                }
            });
        }
        // The row counts as set up when either value is present. For example, a URL with an empty
        // contact shows the URL and still passes both values to openServiceChat.
        if (info == null || (TextUtils.isEmpty(info.getServiceUrl()) && TextUtils.isEmpty(info.getServiceContact()))) {
            contactText.setText("No customer service is configured");
        } else {
            // The contact wins when both are set.
            contactText.setText("Online service: " + (TextUtils.isEmpty(info.getServiceContact())
                    ? info.getServiceUrl() : info.getServiceContact()));
            contactText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardUtil.openServiceChat(info.getServiceUrl(), info.getServiceContact());
                }
            });
        }
        return view;
    }
}
