/*
 * Runs a payment dialog. It takes a PayInfo from the launching intent and shows the user, the app,
 * the price and the usable pay channels. It asks PayPresenter for the payable amount and coupon
 * count, and launches the chosen channel through PaymentLauncher. The amount comes back through
 * onAmountLoaded, while channel, coupon and verification results come back through
 * onActivityResult under request codes 16, 32 and 4097. Fields paying and resultSent carry a
 * payment across these callbacks: paying blocks closing while a channel is open, and resultSent
 * decides whether finish still tells ListenerDispatcher the payment was cancelled.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.internal.pay.channel.ChannelAvailability;
import com.tallerel.sdk.internal.pay.channel.PaymentLauncher;
import com.tallerel.sdk.internal.report.StatusReporter;
import com.tallerel.sdk.lib.util.ChannelUtil;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.api.PayInfo;
import com.tallerel.sdk.balance.PayPresenter;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.ListenerDispatcher;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.entity.CouponInfo;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.helper.AccountHelper;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.dialog.PayResultDialog;
import com.tallerel.sdk.dialog.ServiceDialog;

import java.util.ArrayList;

public class PayActivity extends BaseDialogActivity<PayPresenter>
        implements PayPresenter.PayView, View.OnClickListener {

    /** Whether the pay dialog is currently open. */
    public static boolean isShowing = false;

    private PayInfo payInfo;
    /**
     * Coupon picked in the coupon chooser; null when none, and cleared whenever the coin channel
     * is selected or a payment result arrives while one is set.
     */
    private CouponInfo selectedCoupon;
    /**
     * Payable amount from the presenter; -1 until onAmountLoaded runs, which keeps refreshPrice
     * from showing a discounted price before the amount is known.
     */
    private int baseAmount = -1;
    private int couponCount;
    /**
     * Set only when the presenter reported at least one coupon; the coupon text opens the chooser
     * only while this is true and the coin channel is not selected.
     */
    private boolean couponAvailable;
    /**
     * True from a successful PaymentLauncher.launch until a request code 16 result arrives; while
     * true, canFinish refuses both the back key and the close button.
     */
    private boolean paying;
    /** Set once the game has heard the result of the current payment; a close before that is a cancel. */
    private boolean resultSent;

    // Coin-only mode: hides the hint row and always pays with coins
    private boolean onlyCoinPay = false;

    // View references
    private ImageView backButton;
    private ImageView helpButton;
    private TextView userText;
    private TextView appText;
    private TextView originalPriceText;
    private TextView balanceText;
    private TextView discountedPriceText;
    private LinearLayout wechatLayout;
    private LinearLayout alipayLayout;
    private View coinLayout;
    private Button payButton;
    private LinearLayout tipLayout;
    private TextView serviceText;
    private TextView couponText;
    private String serviceUrl;
    private String serviceContact;
    private View channelRow;
    private View promoRow;
    private View hintRow;
    private View rootView;

    @Override
    public void finish() {
        // resultSent is set before notifying, so a second finish call does not send a second
        // cancel; success and failure results also set it, so only closes without such a result
        // count as a cancel.
        if (!resultSent) {
            resultSent = true;
            ListenerDispatcher.notifyPayCancel();
        }
        super.finish();
        isShowing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already up even if the base class or the checks
        // below end the activity early.
        isShowing = true;
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;

        // Check if only coin payment is available (充值模式)
        SdkConfigHolder configHolder = SdkConfigHolder.getInstance();
        // Read before initViews, which uses it to hide the hint row.
        onlyCoinPay = (configHolder.getOnlyCoinPay() == 1);

        // Check verification before payment
        boolean realNameOk = checkRealNameRequired();
        // While verification is pending the dialog stays hidden; the request code 4097 branch of
        // onActivityResult either shows it again or finishes. Setup below still runs so the dialog
        // is ready when shown.
        if (!realNameOk) {
            // Hidden until the verification page returns
            rootView.setVisibility(View.GONE);
        }

        ServiceInfo serviceInfo = SdkConfigHolder.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            this.serviceUrl = serviceInfo.getServiceUrl();
            this.serviceContact = serviceInfo.getServiceContact();
        }

        // Views must be bound before the channel layouts are re-ordered, and loadPayInfo needs
        // both because it sets channel selections and price text.
        initViews();
        initPayMethods();
        loadPayInfo();
    }

    /**
     * The inflated layout is kept as rootView so the verification flow can hide and show the whole
     * dialog.
     */
    @Override
    protected View createCustomView() {
        rootView = View.inflate(this, ResIds.LayoutIds.payActivity, null);
        return rootView;
    }

    @Override
    public PayPresenter initPresenter() {
        return new PayPresenter(this);
    }

    /**
     * Initialize views
     */
    private void initViews() {
        // Find views
        helpButton = (ImageView) findViewById(ResIds.ResourceId.helpIcon);
        backButton = (ImageView) findViewById(ResIds.ResourceId.closeIcon);
        
        userText = (TextView) findViewById(ResIds.ResourceId.payUserName);
        appText = (TextView) findViewById(ResIds.ResourceId.appName);
        originalPriceText = (TextView) findViewById(ResIds.ResourceId.originalPrice);
        balanceText = (TextView) findViewById(ResIds.ResourceId.coinBalance);
        discountedPriceText = (TextView) findViewById(ResIds.ResourceId.discountedPrice);

        wechatLayout = (LinearLayout) findViewById(ResIds.ResourceId.wechatLayout);
        alipayLayout = (LinearLayout) findViewById(ResIds.ResourceId.alipayLayout);
        coinLayout = (LinearLayout) findViewById(ResIds.ResourceId.coinLayout);
        payButton = (Button) findViewById(ResIds.ResourceId.payButton);

        channelRow = findViewById(ResIds.ResourceId.channelRow);
        tipLayout = (LinearLayout) findViewById(ResIds.ResourceId.tipLayout);
        serviceText = (TextView) findViewById(ResIds.ResourceId.serviceText);
        couponText = (TextView) findViewById(ResIds.ResourceId.couponText);

        promoRow = findViewById(ResIds.ResourceId.promoRow);
        hintRow = findViewById(ResIds.ResourceId.hintRow);

        // Hint row is hidden in coin-only mode
        hintRow.setVisibility(onlyCoinPay ? View.GONE : View.VISIBLE);

        // Set clicks
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        alipayLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);

        serviceText.setOnClickListener(this);
        couponText.setOnClickListener(this);

        // Underline service text and enable anti-aliasing
        serviceText.getPaint().setFlags(android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        serviceText.getPaint().setAntiAlias(true);

        // Adjust dialog size
        android.view.Window window = getWindow();
        window.setGravity(android.view.Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screenSize = ChannelUtil.getScreenSize();
        int dialogWidth;
        if (SdkManager.getOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Portrait uses 90% of the shorter screen side, other orientations 50% of the longer
            // side; on a 1080 by 2340 screen that is 972 or 1170 pixels.
            dialogWidth = (int) (Math.min(screenSize[0], screenSize[1]) * 0.9);
        } else {
            dialogWidth = (int) (Math.max(screenSize[0], screenSize[1]) * 0.5);
        }
        lp.width = dialogWidth;
        window.setAttributes(lp);

        // Hide tip based on config
        if (SdkConfigHolder.getInstance().getCloseAutoLogin() == 1) {
            // INVISIBLE hides the tip but keeps its space in the layout.
            tipLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back button handling
     * Cannot close during payment
     */
    private boolean canFinish() {
        if (paying) {
            ToastUtil.show("正在支付中，请稍候...");
            return false;
        }
        return true;
    }

    /**
     * Update price display
     */
    private void refreshPrice() {
        // Redraws both price texts from baseAmount minus any selected coupon discount; called
        // after the amount loads, after a coupon choice and when the coin channel clears the
        // coupon.
        originalPriceText.setText(payInfo.getMoneyYuan() + "元");
        int displayMoney;
        if (selectedCoupon == null)
            displayMoney = baseAmount;
        else
            displayMoney = baseAmount - selectedCoupon.getDiscountAmount();

        discountedPriceText.setText(ChannelUtil.formatAmount(displayMoney) + "元");

        // The discounted price shows, with the original struck through, only when it differs from
        // the order money and is not negative. With money 600, baseAmount 600 and a 100 discount,
        // 500 is shown; while baseAmount is still -1 the discount stays hidden.
        if (displayMoney != payInfo.getMoney() && displayMoney >= 0) {
            discountedPriceText.setVisibility(View.VISIBLE);
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originalPriceText.getPaint().setAntiAlias(true);
        } else {
            // Clearing the flags removes a strike-through left from an earlier coupon.
            originalPriceText.getPaint().setFlags(0);
            discountedPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * Initialize payment methods
     * Order the payment options as given by config
     */
    private void initPayMethods() {
        SdkConfigHolder configHolder = SdkConfigHolder.getInstance();
        ArrayList<String> paytypeSort = configHolder.getPaytypeSort();

        // If config has payment sort, use it
        if (paytypeSort != null && paytypeSort.size() > 0) {
            LinearLayout payMethodContainer = (LinearLayout) findViewById(ResIds.ResourceId.payMethodContainer);
            // Re-order based on paytypeSort
            payMethodContainer.removeAllViews();
            for (String payType : paytypeSort) {
                switch (payType) {
                    case "wechat":
                        payMethodContainer.addView(wechatLayout);
                        break;
                    case "alipay":
                        payMethodContainer.addView(alipayLayout);
                        break;
                    case "coin":
                        payMethodContainer.addView(coinLayout);
                        break;
                }
            }
        }
    }

    /**
     * Refresh coupon display
     */
    private void refreshCouponText() {
        // The coin channel takes no coupon: any chosen coupon is dropped from both the field and
        // payInfo, and the price is redrawn without it.
        if (coinLayout.isSelected()) {
            selectedCoupon = null;
            payInfo.setCoupon("");
            couponText.setTextColor(getResources().getColor(ResIds.ColorIds.couponInactive));
            couponText.setText(getString(ResIds.StringIds.couponNotForCoin));
            refreshPrice();
            return;
        }

        // With a coupon already chosen, the text keeps the coupon label set in onActivityResult.
        if (selectedCoupon == null) {
            if (couponCount > 0) {
                couponText.setTextColor(getResources().getColor(ResIds.ColorIds.couponActive));
                couponText.setText(Html.fromHtml(
                        "有 <font color='" + getResources().getColor(ResIds.ColorIds.couponCount) + "'>"
                                + couponCount + "</font> 张可用代金券"));
            } else {
                couponText.setTextColor(getResources().getColor(ResIds.ColorIds.couponInactive));
                couponText.setText(ResIds.StringIds.noCouponAvailable);
            }
        }
    }

    /**
     * Report payment status
     */
    private void reportPayStatus(int payType, boolean cancelled) {
        // Pay type codes come from the channel result; the first group reports 7 when cancelled
        // and 8 otherwise, the second 3 or 4, and any other code reports nothing.
        switch (payType) {
            case 3:
            case 8:
            case 13:
            case 16:
            case 20:
                StatusReporter.report(cancelled ? 7 : 8);
                break;
            case 2:
            case 7:
            case 9:
            case 12:
                StatusReporter.report(cancelled ? 3 : 4);
                break;
        }
    }

    /**
     * Remember the channel of a successful payment
     */
    private void rememberPayChannel(int payType) {
        // Stores the channel for the next dialog in the codes refreshChannelSelection reads: the
        // first group becomes 33 (wechatLayout), the second 32 (alipayLayout) and 99999 becomes 34
        // (coinLayout); other codes leave the stored channel unchanged.
        switch (payType) {
            case 3:
            case 8:
            case 13:
            case 16:
            case 20:
                LoginSettings.getInstance().setPayChannel(33);
                break;
            case 2:
            case 7:
            case 9:
            case 12:
                LoginSettings.getInstance().setPayChannel(32);
                break;
            case 99999:
                LoginSettings.getInstance().setPayChannel(34);
                break;
        }
    }

    /**
     * Show the available payment channels and select one
     */
    private void refreshChannelSelection() {
        boolean canWechat = ChannelAvailability.isWechatAvailable();
        boolean canAlipay = ChannelAvailability.isAlipayAvailable();
        boolean canCoin = ChannelAvailability.isCoinAvailable();

        wechatLayout.setVisibility(canWechat ? View.VISIBLE : View.GONE);
        alipayLayout.setVisibility(canAlipay ? View.VISIBLE : View.GONE);
        coinLayout.setVisibility(canCoin ? View.VISIBLE : View.GONE);
        // The balance text only matters for coin payment, so it follows the coin layout's
        // visibility.
        balanceText.setVisibility(coinLayout.getVisibility());

        // A stored channel of 0 or less means none was saved, so the config default is used.
        int payType = LoginSettings.getInstance().getPayChannel();
        if (payType <= 0) {
            payType = getDefaultChannel();
        }

        // A channel is selected only if it is also available. Example: stored 34 with coin
        // unavailable selects nothing here, so the fallback below picks wechatLayout, or
        // alipayLayout if that is unavailable too.
        wechatLayout.setSelected(payType == 33 && canWechat);
        alipayLayout.setSelected(payType == 32 && canAlipay);
        coinLayout.setSelected(payType == 34 && canCoin);

        if (!wechatLayout.isSelected() && !alipayLayout.isSelected() && !coinLayout.isSelected()) {
            if (canWechat) {
                wechatLayout.setSelected(true);
            } else if (canAlipay) {
                alipayLayout.setSelected(true);
            } else if (canCoin) {
                coinLayout.setSelected(true);
            } else {
                // With no channel available nothing is selected and only the button text changes;
                // the pay click then opens the service dialog instead.
                payButton.setText(ResIds.StringIds.payUnavailable);
            }
        }
    }

    private int getDefaultChannel() {
        String type = SdkConfigHolder.getInstance().getDefaultPayType();
        // Maps the configured default type name to the same channel codes; an empty or unknown
        // name falls back to 32, the alipayLayout code.
        if (TextUtils.isEmpty(type)) {
            return 32;
        }
        switch (type) {
            case "wechat":
                return 33;
            case "alipay":
                return 32;
            case "coin":
                return 34;
            default:
                return 32;
        }
    }

    /**
     * Verification check before payment
     */
    private boolean checkRealNameRequired() {
        IdConfigInfo idConfigInfo = SdkConfigHolder.getInstance().getIdConfigInfo();
        // Returns true when payment may go ahead now, false when the dialog has been finished or
        // the verification page opened.
        if (idConfigInfo == null) return true; // No config, skip

        // With both check modes 0, no verification is needed.
        if (idConfigInfo.getPayCheckMode() == 0 && idConfigInfo.getAddCheckMode() == 0) return true;

        UserInfo userInfo = UserManager.getUserInfo();
        if (userInfo == null) {
            ToastUtil.show("数据异常，请重新登录");
            finish();
            return false;
        }

        // A user with bind info passes, as does any user when pay check mode is 0, so add check
        // mode alone never blocks payment here.
        if (!TextUtils.isEmpty(userInfo.getBindInfo()) || idConfigInfo.getPayCheckMode() == 0) return true;

        // Open the verification page; the result comes back with request code 4097
        AccountHelper.openBindPage(userInfo, 1, 4097, false);
        return false;
    }

    /**
     * Load payment information
     */
    private void loadPayInfo() {
        // Channel selection runs before the intent check, so it happens even when the dialog then
        // closes for missing data.
        refreshChannelSelection();

        if (getIntent() == null || !getIntent().hasExtra("payinfo")) {
            finish();
            return;
        }

        payInfo = getIntent().getParcelableExtra("payinfo");

        // Channel type 1 hides the channel row; the pay button still uses whichever layout
        // refreshChannelSelection preselected.
        if (payInfo.getChannelType() == 1) {
            channelRow.setVisibility(View.GONE);
        } else {
            channelRow.setVisibility(View.VISIBLE);
        }

        userText.setText(UserManager.getUsername());
        appText.setText(ChannelUtil.getAppName(this));
        // The price drawn now uses baseAmount -1, so only the original price appears until
        // onAmountLoaded.
        refreshPrice();

        // Answered through the PayPresenter.PayView callbacks such as onAmountLoaded.
        mPresenter.requestAmount(UserManager.getUsername(), UserManager.getUserId(), payInfo.getMoney());
    }

    @Override
    public void onAmountLoaded(int originalAmount, int availableCoupons, int payAmount, float balance) {
        // Saving the amount and count first lets refreshCouponText and refreshPrice below use
        // them.
        baseAmount = payAmount;
        couponCount = availableCoupons;

        UserInfo userInfo = UserManager.getUserInfo();
        // The balance is stored on the cached user, when there is one, before the text is built
        // from UserManager.getBalance.
        if (userInfo != null) userInfo.setBalance(balance);
        balanceText.setText("(平台币余额:" + UserManager.getBalance() + ")");

        couponAvailable = false;
        // promoRow shows only when the config coupon state is 1.
        promoRow.setVisibility(SdkConfigHolder.getInstance().getFuliCouponState() == 1
                ? View.VISIBLE : View.GONE);

        if (availableCoupons > 0) {
            couponAvailable = true;
            // refreshCouponText also drops any coupon if the coin channel is selected.
            refreshCouponText();
        } else {
            couponText.setTextColor(getResources().getColor(ResIds.ColorIds.couponInactive));
            couponText.setText(ResIds.StringIds.noCouponAvailable);
        }
        refreshPrice();
    }

    @Override
    public void hideDiscountRow() {
        promoRow.setVisibility(View.GONE);
    }

    @Override
    public void resetCoupon() {
        // Returns the coupon row to its no-coupon state and disables the picker; selectedCoupon
        // and baseAmount are left as they are.
        couponAvailable = false;
        promoRow.setVisibility(SdkConfigHolder.getInstance().getFuliCouponState() == 1
                ? View.VISIBLE : View.GONE);
        couponText.setTextColor(getResources().getColor(ResIds.ColorIds.couponInactive));
        couponText.setText(ResIds.StringIds.noCouponAvailable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any pay result, also one without RESULT_OK, ends the payment, so the dialog can close again.
        if (requestCode == 16) paying = false;
        // Payment outcomes and coupon choices are read only with RESULT_OK and data; the
        // verification branch below runs for any result code.
        if (resultCode == RESULT_OK && data != null) {
            // Payment result
            if (requestCode == 16) {
                int payResult = data.getIntExtra("pay_result", -1);
                String payMessage = data.getStringExtra("pay_msg");
                String orderId = data.getStringExtra("pay_outorderid");
                int payChannel = data.getIntExtra("pay_type", -1);

                // Result 1 is success, 2 failure and 3 cancel; any other value only resets the
                // state below. Cancel leaves resultSent false, so closing afterwards still sends
                // the cancel notification.
                if (payResult == 1) {
                    // Success
                    rememberPayChannel(payChannel);
                    resultSent = true;
                    PayResultDialog dialog = new PayResultDialog(PayActivity.this, orderId, 1);
                    dialog.show();
                } else if (payResult == 2) {
                    // Failure
                    if (!TextUtils.isEmpty(payMessage)) {
                        ToastUtil.show(payMessage);
                    }
                    ListenerDispatcher.notifyPayFailed(payMessage);
                    resultSent = true;
                    reportPayStatus(payChannel, false);
                } else if (payResult == 3) {
                    // Cancelled
                    ToastUtil.show("已取消支付");
                    reportPayStatus(payChannel, true);
                }

                // After any payment result a used coupon is dropped from the field and payInfo and
                // the amount is requested again.
                paying = false;
                if (selectedCoupon != null) {
                    selectedCoupon = null;
                    payInfo.setCoupon("");
                    mPresenter.requestAmount(UserManager.getUsername(), UserManager.getUserId(), payInfo.getMoney());
                }

            } else if (requestCode == 32) {
                // Coupon selection result
                selectedCoupon = data.getParcelableExtra("couponinfo");
                // The coupon id travels with payInfo to the channel; the label puts threshold
                // before discount, so threshold 100 and discount 10 reads 满100减10代金券.
                payInfo.setCoupon(selectedCoupon.getCouponId());
                couponText.setText("满" + selectedCoupon.getThreshold() + "减"
                        + selectedCoupon.getDiscount() + "代金券");
                refreshPrice();
            }
        }

        // Verification result
        if (requestCode == 4097) {
            IdConfigInfo idConfigInfo = SdkConfigHolder.getInstance().getIdConfigInfo();
            UserInfo userInfo = UserManager.getUserInfo();
            if (userInfo == null) {
                ToastUtil.show("数据异常，请重新登录");
                finish();
                return;
            }
            // Only pay check mode 2 closes the dialog when the user came back without bind info;
            // other modes show the dialog anyway.
            if (TextUtils.isEmpty(userInfo.getBindInfo()) && idConfigInfo.getPayCheckMode() == 2) {
                finish();
                return;
            }
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == couponText) {
            if (couponAvailable && !coinLayout.isSelected()) {
                // The chooser gets the order money and the current coupon id, and answers under
                // request code 32.
                Intent couponIntent = new Intent(this, CouponChooseActivity.class);
                couponIntent.putExtra("money", payInfo.getMoney());
                if (selectedCoupon != null) {
                    couponIntent.putExtra("couponid", selectedCoupon.getCouponId());
                }
                startActivityForResult(couponIntent, 32);
            }
        } else if (v == helpButton) {
            ServiceDialog serviceDialog = new ServiceDialog(this);
            serviceDialog.show();
        } else if (v == wechatLayout) {
            // Select WeChat
            if (!wechatLayout.isSelected()) {
                wechatLayout.setSelected(true);
                alipayLayout.setSelected(false);
                coinLayout.setSelected(false);
                refreshCouponText();
            }
        } else if (v == alipayLayout) {
            if (!alipayLayout.isSelected()) {
                wechatLayout.setSelected(false);
                alipayLayout.setSelected(true);
                coinLayout.setSelected(false);
                refreshCouponText();
            }
        } else if (v == coinLayout) {
            // Select Coin
            if (!coinLayout.isSelected()) {
                wechatLayout.setSelected(false);
                alipayLayout.setSelected(false);
                coinLayout.setSelected(true);
                refreshCouponText();
            }
        } else if (v == payButton) {
            // Pay
            if (!ChannelAvailability.isWechatAvailable()
                    && !ChannelAvailability.isAlipayAvailable()
                    && !ChannelAvailability.isCoinAvailable()) {
                // With no usable channel, the pay button opens the service dialog.
                ServiceDialog serviceDialog = new ServiceDialog(this);
                serviceDialog.show();
                return;
            }

            if (!alipayLayout.isSelected() && !wechatLayout.isSelected() && !coinLayout.isSelected()) {
                ToastUtil.show("请选择支付方式");
                return;
            }

            // These codes match those stored by rememberPayChannel and read by
            // refreshChannelSelection.
            int payType = 32;
            if (wechatLayout.isSelected()) {
                payType = 33;
            } else if (alipayLayout.isSelected()) {
                payType = 32;
            } else if (coinLayout.isSelected()) {
                payType = 34;
            }

            // 充值模式强制使用平台币支付
            if (onlyCoinPay) {
                payType = 34;
            }

            // The return value says whether a payment started; only then is closing blocked and
            // resultSent reset, so a close before the code 16 result sends a cancel.
            paying = PaymentLauncher.launch(this, payType, 1, payInfo);
            if (paying) resultSent = false;

        } else if (v == backButton) {
            // The close button follows the same paying rule as the back key.
            if (!canFinish()) return;
            finish();

        } else if (v == serviceText) {
            ClipboardUtil.openServiceChat(serviceUrl, serviceContact);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while paying, and otherwise closes the dialog, whose finish sends
        // the cancel notification when the payment has no result yet.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!canFinish()) return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
