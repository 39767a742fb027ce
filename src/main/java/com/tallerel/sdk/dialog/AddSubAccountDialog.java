/*
 * Collects a sub-account name of at most eight characters and passes it to an
 * AddSubAccountPresenter, which reports back through showLoading, hideLoading and onAdded. Each
 * show creates a fresh presenter and dismiss destroys it. Confirm does not auto-dismiss, so the
 * dialog stays open on an empty name and while the request runs. On success the optional listener
 * gets the new SubAccountInfo and the dialog closes itself. A static helper arms a one-shot
 * receiver that opens this dialog after a login broadcast when the config alt state is 1.
 */
package com.tallerel.sdk.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.balance.AddSubAccountPresenter;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.entity.SubAccountInfo;
import com.tallerel.sdk.support.util.ResIds;

/**
 * 添加小号弹窗
 */
@SuppressWarnings("deprecation")
public class AddSubAccountDialog extends BaseDialog implements AddSubAccountPresenter.AddSubAccountView {

    private final OnSubAccountAddedListener listener;
    private EditText inputEdit;
    private AddSubAccountPresenter presenter;
    private ProgressDialog loadingDialog;
    /**
     * Static so a later offerOnLogin call can unregister the receiver from an earlier call that
     * never fired; only the newest pending offer stays registered.
     */
    private static BroadcastReceiver loginReceiver;

    /**
     * With sub-accounts on (config altstate 1), the next login success (CHOOSE_SUBACCOUNT_SUCCESS)
     * offers to add one over the game's activity.
     */
    public static void offerOnLogin(final Activity activity) {
        BroadcastUtil.unregisterMultiReceiver(loginReceiver);
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver unregisters itself on its first broadcast, so the offer is
                // one-shot. The alt state is checked when the broadcast arrives, not at
                // registration. The isFinishing check avoids showing over an activity that is
                // closing. A null listener means nobody is told about the result.
                BroadcastUtil.unregisterMultiReceiver(this);
                if (SdkConfigHolder.getInstance().getAltState() == 1 && !activity.isFinishing()) {
                    new AddSubAccountDialog(activity, null).show();
                }
            }
        };
        BroadcastUtil.registerReceiver(loginReceiver, new IntentFilter("com.tallerel.sdk.CHOOSE_SUBACCOUNT_SUCCESS"));
    }

    public AddSubAccountDialog(Context context, OnSubAccountAddedListener listener) {
        super(context);
        this.listener = listener;
        setCancelAutoDismiss(true);
        // Confirm must stay open so the empty-name toast and the pending request happen inside the
        // dialog; onAdded dismisses it instead.
        setConfirmAutoDismiss(false);
        setTitle("添加小号");
        setCancelBtnText("取消");
        setConfirmBtnText("确定");

        setConfirmClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inputEdit is set in onCreate and presenter in show, so this handler depends on
                // the dialog having been shown before the button is tapped.
                String text = inputEdit.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.show("请输入小号名称");
                    return;
                }

                presenter.addSubAccount(text);
            }
        });
    }

    private void initViews() {
        loadingDialog = new ProgressDialog(mContext);
        loadingDialog.setMessage("数据加载中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);

        inputEdit = (EditText) findViewById(ResIds.ResourceId.et_sub_account_name);
        // The length filter caps typed input at eight characters and also truncates longer pasted
        // text.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected View createContentView() {
        return View.inflate(mContext, ResIds.LayoutIds.dialog_add_sub_account, null);
    }

    @Override
    public void dismiss() {
        // presenter is still null if dismiss runs before any show.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void show() {
        super.show();

        // A new presenter per show, paired with onDestroy in dismiss, means a reshown dialog never
        // reuses a destroyed presenter.
        presenter = new AddSubAccountPresenter(this);
        presenter.onCreate();
    }

    @Override
    public void onAdded(SubAccountInfo info) {
        // The listener runs before dismiss, so it sees the dialog still showing; dismiss then
        // destroys the presenter that delivered this callback.
        loadingDialog.dismiss();
        ToastUtil.show("添加小号成功");

        if (listener != null) {
            listener.onAdded(info);
        }

        dismiss();
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    public interface OnSubAccountAddedListener {
        void onAdded(SubAccountInfo info);
    }
}
