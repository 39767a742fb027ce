/*
 * Red-packet withdrawal page shown as a floating fragment. Construction inflates the layout, wires
 * the clicks and asks BalancePresenter for the balance. The presenter answers through the
 * BalanceView callbacks, which fill in the amount, the bound phone and the WeChat binding state.
 * The bind button goes through stages: phone binding, then WeChat binding, then picking an amount
 * to exchange. Submitting a WeChat id loads details that are shown in a copy dialog. Once the id
 * is copied, pendingRefresh is set and the page reloads the next time its host activity resumes,
 * through lifecycle callbacks registered while the view is attached.
 */
package com.tallerel.sdk.redpacket.withdraw;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.balance.BalancePresenter;
import com.tallerel.sdk.common.base.BaseFloatFragment;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.helper.AccountHelper;
import com.tallerel.sdk.common.helper.StateViewHelper;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.request.BalanceResponse;
import com.tallerel.sdk.lib.util.ChannelUtil;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.view.dialog.AmountDialog;
import com.tallerel.sdk.dialog.CopyWechatDialog;
import com.tallerel.sdk.dialog.TextDialog;

public class WithdrawView extends BaseFloatFragment<BalancePresenter> implements View.OnClickListener, BalancePresenter.BalanceView {
    private ScrollView scrollView;

    private ImageView closeButton;
    private Button ruleButton;
    private TextView amountText;
    private Button bindButton;
    private TextView bindStatusText;
    private EditText wechatInput;
    Button submitButton;
    Button serviceButton;
    TextView phoneText;
    TextView qqText;

    private TextView titleText;
    private ImageView backButton;
    /**
     * Read from SdkConfigHolder in initViews. It stays null when no ServiceInfo is configured.
     */
    private String serviceKey;
    private String serviceQq;
    private StateViewHelper loadingHelper;
    private ProgressDialog loadingDialog;
    private String boundPhone;
    /**
     * 1 means WeChat is bound, as tested in showBalanceInfo and onClick. It stays 0 until a
     * balance response arrives.
     */
    private int bindStatus;
    private AmountDialog amountDialog;
    /**
     * Set when the WeChat id is copied, and cleared by resetInputState. The resume callback
     * reloads only while this is set.
     */
    private boolean pendingRefresh;

    public WithdrawView(FloatWindow parentWindow, Bundle arguments) {
        super(parentWindow, arguments);
        LayoutInflater.from(parentWindow.getContext()).inflate(ResIds.LayoutIds.withdraw_view, this);
        // initViews ends by requesting the balance through mPresenter, so mPresenter must already
        // be set when the constructor gets here.
        initViews();
    }

    private void initViews() {
        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setMessage("请求中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);

        scrollView = findViewById(ResIds.ResourceId.scroll_view);

        titleText = findViewById(ResIds.ResourceId.title_text);
        titleText.setText("红包提现");

        backButton = findViewById(ResIds.ResourceId.back_icon);
        closeButton = findViewById(ResIds.ResourceId.close_icon);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Switches the scroll view between a loading state and its content while the balance
        // request runs.
        loadingHelper = new StateViewHelper(scrollView);

        ruleButton = findViewById(ResIds.ResourceId.rule_button);
        bindButton = findViewById(ResIds.ResourceId.bind_button);
        submitButton = findViewById(ResIds.ResourceId.submit_button);
        serviceButton = findViewById(ResIds.ResourceId.service_button);
        amountText = findViewById(ResIds.ResourceId.amount_text);
        bindStatusText = findViewById(ResIds.ResourceId.bind_status_text);
        phoneText = findViewById(ResIds.ResourceId.phone_text);
        qqText = findViewById(ResIds.ResourceId.qq_text);
        wechatInput = findViewById(ResIds.ResourceId.wechat_input);

        ruleButton.setOnClickListener(this);
        amountText.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        serviceButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceButton.getPaint().setAntiAlias(true);

        ServiceInfo serviceInfo = SdkConfigHolder.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            serviceQq = serviceInfo.getServiceQq();
            serviceKey = serviceInfo.getServiceKey();
        }

        // The QQ line is filled in only for a non-empty number; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(serviceQq)) {
            qqText.setText("客服QQ：" + serviceQq);
        }
        resetInputState();
    }

    /**
     * Clears the refresh flag first, so one copy triggers only one reload. It then requests the
     * balance and empties the WeChat input.
     */
    private void resetInputState() {
        pendingRefresh = false;
        mPresenter.requestBalance();
        wechatInput.setText("");
    }

    @Override
    public void showDetailLoading() {
        // The detail and exchange requests share this dialog. Each success or error callback
        // dismisses it.
        loadingDialog.show();
    }

    @Override
    public void showExchangeLoading() {
        loadingDialog.show();
    }

    @Override
    public BalancePresenter createPresenter() {
        return new BalancePresenter(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens only when the context is an Activity. onDetachedFromWindow
        // unregisters under the same check.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getApplication().registerActivityLifecycleCallbacks(activityCallbacks);
        }
    }

    // 复制微信号后回到页面时重新加载
    private final Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Reacts only to the activity that hosts this view, and only after a copy has set
            // pendingRefresh.
            if (activity == getContext() && pendingRefresh) {
                resetInputState();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            getFloatWindow().close();
        } else if (v == backButton) {
            getFloatFragmentManager().pop();
        } else if (v == serviceButton) {
            ClipboardUtil.copyText(serviceQq, serviceKey);
        } else if (v == amountText) {
            getFloatFragmentManager().add(new RedPaperDetailPage(getFloatWindow(), null));
        } else if (v == ruleButton) {
            RulePage rulePage = new RulePage(getFloatWindow(), null);
            getFloatFragmentManager().add(rulePage);
        } else if (v == bindButton) {
            // Phone binding is checked first. Then bindStatus decides between the WeChat binding
            // prompt and the amount dialog.
            if (TextUtils.isEmpty(UserManager.getBoundPhone())) {
                TextDialog phoneDialog = new TextDialog(getContext(), "您的账号尚未绑定手机号，完成以上操作才能兑换红包。");
                phoneDialog.setTitle("提示");
                phoneDialog.setTextGravity(Gravity.LEFT);
                phoneDialog.setCancelBtnText("取消");
                phoneDialog.setConfirmClickListener("立即绑定", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AccountHelper.bindAccount(UserManager.getUserId(), 0, -1, true);
                    }
                });
                phoneDialog.show();
            } else if (bindStatus != 1) {
                TextDialog bindDialog = new TextDialog(getContext(), "您的账号尚未绑定微信公众号，绑定后即可兑换红包。");
                bindDialog.setTitle("提示");
                bindDialog.setCancelBtnText("取消");
                bindDialog.setConfirmClickListener("立即绑定", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Makes the WeChat input focusable and focuses it so the user can type the
                        // id straight away.
                        wechatInput.setFocusable(true);
                        wechatInput.setFocusableInTouchMode(true);
                        wechatInput.requestFocus();
                        ToastUtil.show("请在输入框中输入您的微信号");
                    }
                });
                bindDialog.setTextGravity(Gravity.LEFT);
                bindDialog.show();
            } else {
                amountDialog = new AmountDialog(getContext());
                amountDialog.setOnAmountSelectedListener(new AmountDialog.OnAmountSelectedListener() {
                    @Override
                    public void onAmountSelected(int amount) {
                        // The chosen amount is multiplied by 100 and sent as a string, so 5
                        // becomes "500".
                        mPresenter.exchange(amount * 100 + "");
                    }
                });
                amountDialog.show();
            }
        } else if (v == submitButton) {
            String value = wechatInput.getText().toString();
            if (TextUtils.isEmpty(value)) {
                ToastUtil.show("请输入您的微信号");
                return;
            }
            // The typed WeChat id goes to the presenter, which answers with showDetail or
            // showDetailError.
            mPresenter.loadDetail(value);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
        }
    }

    @Override
    public void showBalanceError() {
        // Results that arrive after the view has left the window are ignored.
        if (!isAttachedToWindow()) return;
        loadingHelper.showContent();
    }

    @Override
    public void showExchangeError() {
        loadingDialog.dismiss();
    }

    @Override
    public void showDetailError() {
        loadingDialog.dismiss();
    }

    @Override
    public void showBalanceLoading() {
        loadingHelper.showLoading("加载数据中...");
    }

    @Override
    public void showBalanceInfo(BalanceResponse balanceData) {
        if (!isAttachedToWindow()) return;

        loadingHelper.showContent();

        boundPhone = balanceData.getPhone();
        bindStatus = balanceData.getBindStatus();

        // When bindStatus is 1, the phone is shown and the WeChat input and submit button are
        // hidden. Any other value does the reverse.
        phoneText.setVisibility(bindStatus == 1 ? View.VISIBLE : View.GONE);
        phoneText.setText("" + boundPhone);
        submitButton.setVisibility(bindStatus == 1 ? View.GONE : View.VISIBLE);
        wechatInput.setVisibility(bindStatus == 1 ? View.GONE : View.VISIBLE);
        bindStatusText.setText(bindStatus == 1 ? "已绑定微信" : "微信绑定");
    }

    @Override
    public void showSpecialError(String msg) {
        loadingDialog.dismiss();
        if (amountDialog != null && amountDialog.isShowing()) amountDialog.dismiss();
        TextDialog dialog = new TextDialog(getContext(), TextUtils.isEmpty(msg) ? "您的账号尚未绑定微信公众号，绑定后即可兑换红包。" : msg);
        dialog.setTitle("提示");
        dialog.setTextGravity(Gravity.LEFT);
        dialog.setCancelBtnText("取消");
        dialog.setConfirmClickListener("立即绑定", new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page showed WeChat as bound, which hid the input: show it for the binding.
                wechatInput.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                wechatInput.setFocusable(true);
                wechatInput.setFocusableInTouchMode(true);
                wechatInput.requestFocus();
                ToastUtil.show("请在输入框中输入您的微信号");
            }
        });
        dialog.show();
    }

    /**
     * Dismisses the loading dialog and shows the account details in a dialog that can be closed
     * only through its own controls.
     */
    @Override
    public void showDetail(String wechatAccount, String wechatName, String configContent) {
        loadingDialog.dismiss();

        CopyWechatDialog dialog = new CopyWechatDialog(getContext(), wechatName, configContent, wechatAccount);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new CopyWechatDialog.CopyListener() {
            @Override
            public void onCopied() {
                dialog.dismiss();
                // The balance is reloaded when the host activity resumes next, through
                // activityCallbacks.
                pendingRefresh = true;
            }
        });
        dialog.show();
    }

    @Override
    public void showExchangeSuccess(String msg) {
        loadingDialog.dismiss();
        // The amount dialog is closed so that only the result dialog remains on screen.
        if (amountDialog != null && amountDialog.isShowing()) amountDialog.dismiss();
        TextDialog dialog = new TextDialog(getContext(), msg);
        dialog.setTitle("提示");
        dialog.setTextGravity(Gravity.LEFT);
        dialog.setCancelBtnText("");
        dialog.setConfirmBtnText("确定");
        dialog.show();
    }

    @Override
    public void showBalance(int balance, int totalBalance) {
        // A balance of -1 or below leaves the current amount text unchanged.
        if (balance > -1) {
            amountText.setText(ChannelUtil.formatAmount(balance) + "元");
        }
    }

    @Override
    public void refreshUserInfo() {

    }
}
