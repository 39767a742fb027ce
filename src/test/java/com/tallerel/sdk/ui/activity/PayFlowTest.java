/*
 * Runs TalleRelSDK.pay as a game would and follows it through PayActivity, the channel page and
 * back to the OnPayListener. logIn creates a fresh account, resets IpaynowPlugin's paid flag and
 * the remembered pay channel, and saves the user so pay() has a session. pay() starts the flow
 * from a bare Activity, builds the PayActivity it started and waits for the coin balance as the
 * sign that the server amounts arrived; payOnce() taps pay, runs the PayChannelActivity until it
 * finishes and hands its result back to the pay screen. Each listener call is recorded as text in
 * heard, so a test can check exactly which callbacks fired and how often. Tests that change the
 * server config reload it through ConfigRequest in a finally block, and close() finishes any pay
 * screen left open.
 */
package com.tallerel.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.tallerel.sdk.TestSdk;
import com.tallerel.sdk.api.OnPayListener;
import com.tallerel.sdk.api.PayInfo;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.dialog.PayResultDialog;
import com.tallerel.sdk.dialog.ServiceDialog;
import com.tallerel.sdk.internal.pay.channel.PayChannelActivity;
import com.tallerel.sdk.request.ConfigRequest;
import com.tallerel.sdk.request.PasswordLoginRequest;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.support.util.ResIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import platformserver.Account;
import platformserver.PlatformServer;

/** Pay from TalleRelSDK.pay by a logged-in game to the result its OnPayListener hears. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    /**
     * Tests compare the whole list, so an extra, repeated or missing callback fails them.
     */
    private final List<String> heard = new ArrayList<>();
    private Account account;
    /**
     * The last PayActivity built, kept so close() can finish it after the test.
     */
    private PayActivity opened;

    @Before
    public void logIn() {
        TestSdk.init();
        // Payments start out unpaid; tests that want a paid order call setPaid(true) before
        // tapping pay.
        IpaynowPlugin.setPaid(false);
        // Resetting the remembered channel keeps one test's choice from carrying into the next.
        LoginSettings.getInstance().setPayChannel(0);
        account = PlatformServer.state().addAccount("pay" + System.nanoTime() % 100000000, "secret1", "");
        PasswordLoginRequest login = new PasswordLoginRequest().loginWithPassword(account.username, "secret1", "", "");
        // The server's message is the assertion message, so a failed login shows why.
        assertTrue(login.getMessage(), login.isSuccess());
        UserManager.saveUser(login.getUserInfo());
    }

    /** Closes the pay screen a test left open, so the next pay() opens one. */
    @After
    public void close() {
        if (opened != null && !opened.isFinishing()) opened.finish();
    }

    /** The game calls pay(); returns the PayActivity it opens, once the server amount has arrived. */
    private PayActivity pay(int money) {
        // A bare Activity plays the game; the PayActivity intent is read back from its shadow.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PayInfo info = new PayInfo();
        info.setMoney(money);
        info.setOrderId("game-order");
        TalleRelSDK.pay(game, info, new OnPayListener() {
            public void onPaySuccess(String orderId) { heard.add("success " + orderId); }
            public void onPayFailed(String msg) { heard.add("failed " + msg); }
            public void onPayCancel() { heard.add("cancel"); }
        });
        // Settling lets the work started by pay() finish before the started intent is read.
        TestSdk.settle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        final PayActivity activity = opened = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // The coin balance stays empty until the server's amounts arrive, so waiting on it means
        // prices and channels are loaded before a test reads them.
        TestSdk.waitFor(() -> text(activity, ResIds.ResourceId.coinBalance).length() > 0);
        return activity;
    }

    /** Taps pay and runs the channel page it opens; its result goes back to the pay screen. */
    private Intent payOnce(PayActivity activity) {
        activity.findViewById(ResIds.ResourceId.payButton).performClick();
        // The channel page is started for a result, so its intent comes from the
        // started-for-result record.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        final PayChannelActivity channel = Robolectric.buildActivity(PayChannelActivity.class, started).setup().get();
        // The channel page finishes by itself once it has a result, and waitFor polls until then.
        TestSdk.waitFor(channel::isFinishing);
        Intent result = shadowOf(channel).getResultIntent();
        // A result is not passed between activities built separately, so the channel's result code
        // and intent are handed to the pay screen by hand.
        shadowOf(activity).receiveResult(started, shadowOf(channel).getResultCode(), result);
        // Settling lets the pay screen finish handling the result before the test reads heard.
        TestSdk.settle();
        // The channel's result intent carries pay_outorderid and pay_type, which the tests read.
        return result;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Down then up, as with a real key press; Activity handles the back key on the up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSdk.settle();
    }

    @Test
    public void unpaidOrderIsOneFailure() {
        // 3000 shows as "30.00元", so money is given in hundredths.
        PayActivity activity = pay(3000);
        Intent result = payOnce(activity);
        String orderId = result.getStringExtra("pay_outorderid");
        assertFalse(PlatformServer.state().isOrderPaid(orderId));
        // Exactly one failure with the server's message, and neither success nor cancel.
        assertEquals(Arrays.asList("failed The order was not paid"), heard);
        assertEquals("The order was not paid", ShadowToast.getTextOfLatestToast());
        // The failed payment no longer blocks closing, and the close adds no cancel.
        pressBack(activity);
        assertTrue(activity.isFinishing());
        // Still one entry: closing after a failure does not add a cancel.
        assertEquals(1, heard.size());
    }

    @Test
    public void paidOrderIsSuccessWithResultDialog() {
        PayActivity activity = pay(3000);
        // Set after the screen has loaded and before pay is tapped, so this payment counts as
        // paid.
        IpaynowPlugin.setPaid(true);
        String orderId = payOnce(activity).getStringExtra("pay_outorderid");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A success shows PayResultDialog, and the listener has already heard success before the
        // dialog is confirmed.
        assertTrue(dialog instanceof PayResultDialog && dialog.isShowing());
        assertEquals(Arrays.asList("success " + orderId), heard);
        dialog.findViewById(ResIds.ResourceId.btn_confirm).performClick();
        TestSdk.settle();
        assertTrue(activity.isFinishing());
        // Confirming the dialog closes the pay screen without a second callback.
        assertEquals(1, heard.size());
        // The channel is remembered for the next payment.
        assertEquals(32, LoginSettings.getInstance().getPayChannel());
    }

    @Test
    public void backIsCancel() {
        PayActivity activity = pay(3000);
        // A channel page that ends without a result leaves the payment unfinished but closing free.
        activity.findViewById(ResIds.ResourceId.payButton).performClick();
        // The channel page is never built; RESULT_CANCELED with no intent is handed back as if it
        // had ended without a result.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        pressBack(activity);
        assertTrue(activity.isFinishing());
        // The back press after the unfinished payment is reported exactly once, as cancel.
        assertEquals(Arrays.asList("cancel"), heard);
    }

    @Test
    public void chosenCouponChangesAmountAndOrder() {
        PayActivity activity = pay(3000);
        // 202 gives the undiscounted amount and both seeded coupons (from 10 and 30 yuan) as usable.
        assertEquals("30.00元", text(activity, ResIds.ResourceId.originalPrice));
        assertTrue(text(activity, ResIds.ResourceId.couponText).contains("2"));
        activity.findViewById(ResIds.ResourceId.couponText).performClick();
        Intent chooserIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser is given the undiscounted amount.
        assertEquals(3000, chooserIntent.getIntExtra("money", 0));
        final CouponChooseActivity chooser = Robolectric.buildActivity(CouponChooseActivity.class, chooserIntent).setup().get();
        final RecyclerView list = chooser.findViewById(ResIds.ResourceId.recyclerView);
        TestSdk.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() == 2;
        });
        // Row 1 is account.coupons.get(1), as the order check below confirms; it brings 3000 down
        // to 2500, shown as "25元".
        list.getChildAt(1).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser's result is handed to the pay screen by hand, as with the channel page.
        shadowOf(activity).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("25元", text(activity, ResIds.ResourceId.discountedPrice));
        String orderId = payOnce(activity).getStringExtra("pay_outorderid");
        JsonObject order = PlatformServer.state().orders.get(orderId);
        assertEquals(account.coupons.get(1).get("couponId").getAsString(), order.get("coupon").getAsString());
        // The server order records the chosen coupon's id and real money 2500, so the discount
        // reached the server, not only the screen.
        assertEquals(2500, order.get("moneyreal").getAsInt());
    }

    @Test
    public void channelsFollowConfigAndLastUsed() {
        JsonObject config = PlatformServer.state().config;
        JsonArray sort = new JsonArray();
        sort.add("coin");
        sort.add("wechat");
        try {
            // The config is changed in place and restored in finally to the order wechat, alipay,
            // coin with alipay as default.
            config.add("paytype_sort", sort);
            config.addProperty("default_paytype", "wechat");
            // The reload makes the SDK use the new order and default before pay() builds the
            // screen.
            new ConfigRequest().loadConfig();
            PayActivity activity = pay(3000);
            activity.findViewById(ResIds.ResourceId.helpIcon).performClick();
            Dialog help = ShadowDialog.getLatestDialog();
            assertTrue(help instanceof ServiceDialog && help.isShowing());
            assertEquals("QQ: 10000", text(help, ResIds.ResourceId.serviceQqText));
            help.dismiss();
            LinearLayout rows = activity.findViewById(ResIds.ResourceId.payMethodContainer);
            assertEquals(ResIds.ResourceId.coinLayout, rows.getChildAt(0).getId());
            // The rows follow paytype_sort: coin first, wechat second.
            assertEquals(ResIds.ResourceId.wechatLayout, rows.getChildAt(1).getId());
            // alipay, absent from the sort, gets no row at all.
            assertNull(activity.findViewById(ResIds.ResourceId.alipayLayout));
            // The default_paytype row starts selected.
            assertTrue(activity.findViewById(ResIds.ResourceId.wechatLayout).isSelected());
            // Coin takes no coupon; the order goes out as coin (99999) and is remembered as such.
            activity.findViewById(ResIds.ResourceId.coinLayout).performClick();
            assertEquals(activity.getString(ResIds.StringIds.couponNotForCoin), text(activity, ResIds.ResourceId.couponText));
            IpaynowPlugin.setPaid(true);
            assertEquals(99999, payOnce(activity).getIntExtra("pay_type", 0));
            // The remembered channel value (34) differs from the pay_type sent (99999).
            assertEquals(34, LoginSettings.getInstance().getPayChannel());
        } finally {
            sort = new JsonArray();
            sort.add("wechat");
            sort.add("alipay");
            sort.add("coin");
            config.add("paytype_sort", sort);
            config.addProperty("default_paytype", "alipay");
            new ConfigRequest().loadConfig();
        }
    }

    @Test
    public void payReportFollowsConfig() {
        JsonObject config = PlatformServer.state().config;
        try {
            config.addProperty("isreportlog", 1);
            new ConfigRequest().loadConfig();
            // isreportlog from the config is copied into the bundle cache as isPayReport.
            assertEquals(1, TalleRelSDK.getBundleCache().getInt("isPayReport"));
        } finally {
            config.addProperty("isreportlog", 0);
            new ConfigRequest().loadConfig();
        }
        // The default of -1 would show if the key were missing; 0 shows that the reload wrote the
        // off value.
        assertEquals(0, TalleRelSDK.getBundleCache().getInt("isPayReport", -1));
    }

    @Test
    public void realNameCheckComesFirst() {
        // idconf is changed in place inside the config, so the next loadConfig reads the new mode.
        JsonObject idConf = PlatformServer.state().config.getAsJsonObject("idconf");
        try {
            idConf.addProperty("payCheckMode", 2);
            new ConfigRequest().loadConfig();
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            PayInfo info = new PayInfo();
            info.setMoney(600);
            TalleRelSDK.pay(game, info, new OnPayListener() {
                public void onPaySuccess(String orderId) { heard.add("success"); }
                public void onPayFailed(String msg) { heard.add("failed"); }
                public void onPayCancel() { heard.add("cancel"); }
            });
            TestSdk.settle();
            // Kept in opened so close() finishes it even if an assertion fails.
            PayActivity activity = opened = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            View content = ((android.view.ViewGroup) activity.findViewById(ResIds.ResourceId.contentLayout)).getChildAt(0);
            // The pay content stays hidden while the real-name check is pending.
            assertEquals(View.GONE, content.getVisibility());
            // The screen's first started-for-result intent is the verification page, whose address
            // is passed as web_url.
            Intent bind = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertNotNull(bind.getStringExtra("web_url"));
            // Still unverified when the page returns: the pay screen closes, and that is a cancel.
            shadowOf(activity).receiveResult(bind, Activity.RESULT_CANCELED, null);
            // Settling lets the pay screen handle the cancelled page before its state is checked.
            TestSdk.settle();
            assertTrue(activity.isFinishing());
            assertEquals(Arrays.asList("cancel"), heard);
        } finally {
            // Mode 0 is put back and reloaded so later tests pay without the check.
            idConf.addProperty("payCheckMode", 0);
            new ConfigRequest().loadConfig();
        }
    }
}
