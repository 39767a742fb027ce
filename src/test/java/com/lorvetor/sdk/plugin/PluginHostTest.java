/*
 * Drives the plug-in through HostProgram as a channel host would, then checks the results in the
 * SDK, in BaseSdkInfo and in the PlatformServer state. startHost resets the shared static SDK
 * state and starts the host with its JSON params, so each test begins with nobody logged in and
 * the privacy agreement set. The tests then call the plug-in's lifecycle, login, pay, role and
 * logout methods in that order. They pump the main looper with TestSdk between steps, because
 * answers arrive from worker threads.
 */
package com.lorvetor.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.host.HostProgram;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.tallerel.sdk.TestSdk;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.activity.PayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platformserver.Account;
import platformserver.PlatformServer;

/** The host stand-in drives the plug-in as a channel host does: init, login, pay, role events, logout. */
@RunWith(RobolectricTestRunner.class)
public class PluginHostTest {

    /**
     * SDK singletons outlive each test, so the host starts only after the SDK is reinitialised and
     * logged out. appId 1001 matches the one TestSdk.init uses, and sdkParams travels as a JSON
     * string nested inside the params.
     */
    private static HostProgram startHost() throws Exception {
        // A run before this one agreed to the protocol and left no one logged in.
        TestSdk.init();
        TalleRelSDK.logout();
        LoginSettings.getInstance().setAgreedPrivacy(true);
        JSONObject params = new JSONObject().put("appId", 1001L).put("appKey", "test-key")
                .put("ignoreRequestPermission", 1).put("channelId", "c1")
                .put("sdkParams", "{\"report\":{\"type\":\"gdt\"}}");
        HostProgram host = new HostProgram(TestSdk.app(), params);
        host.start();
        // Returns only once an id config is held, so the plug-in calls made by the tests find one.
        TestSdk.waitFor(() -> SdkConfigHolder.getInstance().getIdConfigInfo() != null);
        return host;
    }

    @Test
    public void hostDrivesInitLoginAndPay() throws Exception {
        HostProgram host = startHost();
        AbsSDKPlugin plugin = host.getPlugin();
        // onUSDKInit built the config from the host's params and, the protocol agreed, read the OAID.
        assertEquals(1001L, TalleRelSDK.getSdkConfig().getAppId());
        assertFalse(TalleRelSDK.getSdkConfig().getOaid().isEmpty());

        Account account = PlatformServer.state().addAccount("plugin_user", "secret1", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plug-in gets the activity's lifecycle calls before login, in the order a host
        // forwards them.
        plugin.onCreate(activity);
        plugin.onResume(activity);
        plugin.loginSingle(activity, "plugin_user");
        // Waits for either outcome, so a failed login ends the wait at once instead of running to
        // the 10 s limit.
        TestSdk.waitFor(() -> host.getLoginUser() != null || host.getLoginError() != null);
        assertEquals(account.userId, host.getLoginUser().getUserId());
        // The token the host received must be one the server issued and mapped to the same user
        // id.
        assertEquals(account.userId, PlatformServer.state().tokens.get(host.getLoginUser().getToken()));
        assertEquals(account.userId, BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_user_id());

        // 6 yuan to pay, 3 bought: the SDK gets 600 fen; closing the pay page reaches the host as a cancel.
        PayInfo payInfo = new PayInfo();
        payInfo.setPrice(6);
        payInfo.setBuyNum(3);
        payInfo.setOrderId("cp-1");
        plugin.pay(activity, payInfo);
        TestSdk.settle();
        // The pay page is started from the game's activity, so its intent is read from that
        // activity's shadow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        com.tallerel.sdk.api.PayInfo sdkPayInfo = intent.getParcelableExtra("payinfo");
        // 600 is 6 yuan times 100; the buy count of 3 does not multiply it, which would have given
        // 1800.
        assertEquals(600, sdkPayInfo.getMoney());
        // The page is built from the started intent so it reads the same payinfo extra.
        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        payActivity.findViewById(ResIds.ResourceId.closeIcon).performClick();
        TestSdk.settle();
        assertEquals("cancel", host.getPayResult());

        // Entering the game reports the role to the base module, a role change only sets it; logout reaches the host and clears the module's session.
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleLevel("3");
        plugin.onEnterGame(role);
        role.setRoleLevel("4");
        plugin.onRoleInfoChange(role);
        assertEquals("4", SdkManager.getRoleInfo().getRoleLevel());
        assertEquals("3", BaseSdkInfo.getInstance().getSdkRoleInfo().getRole_level());
        plugin.logout(activity);
        TestSdk.settle();
        assertEquals(1, host.getLogoutCount());
        assertNull(host.getLoginUser());
        assertNull(BaseSdkInfo.getInstance().getSdkUserInfo());
        assertNull(BaseSdkInfo.getInstance().getSdkRoleInfo());
    }

    @Test
    public void loginAsksForThePrivacyAgreementFromTheAssetsSwitch() throws Exception {
        // Set up by hand instead of through startHost, so the privacy agreement starts refused and
        // the host gets no channelId or sdkParams.
        TestSdk.init();
        TalleRelSDK.logout();
        LoginSettings.getInstance().setAgreedPrivacy(false);
        HostProgram host = new HostProgram(TestSdk.app(), new JSONObject().put("appId", 1001L)
                .put("appKey", "test-key").put("ignoreRequestPermission", 1));
        host.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host.getPlugin().onCreate(activity);

        // assets/xw_sdk_extra_params.cfg turns the privacy dialog on; agreeing is kept.
        host.getPlugin().login(activity);
        // The login call shows the privacy dialog, which is the latest dialog created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResIds.ResourceId.btn_confirm).performClick();
        TestSdk.settle();
        assertTrue(TalleRelSDK.isAgreeInProtocol());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleModePayLogsInAgainBeforePaying() throws Exception {
        HostProgram host = startHost();
        AbsSDKPlugin plugin = host.getPlugin();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(activity);
        PayInfo payInfo = new PayInfo();
        payInfo.setPrice(1);
        payInfo.setBuyNum(1);

        // An unknown player: the login fails, and so does the pay that needed it.
        plugin.loginSingle(activity, "nobody_here");
        // Only the error is awaited here, so the pay below is made with no user logged in.
        TestSdk.waitFor(() -> host.getLoginError() != null);
        plugin.pay(activity, payInfo);
        TestSdk.waitFor(() -> host.getPayResult() != null);
        assertTrue(host.getPayResult().startsWith("failed"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A known player whose session the host dropped: the pay logs in again, then opens the pay page.
        Account account = PlatformServer.state().addAccount("single_user", "secret1", "");
        plugin.loginSingle(activity, "single_user");
        TestSdk.waitFor(() -> host.getLoginUser() != null);
        // With the plug-in's current user cleared, the pay below must log the account in again
        // before it opens the page.
        plugin.setCurrentUser(null);
        plugin.pay(activity, payInfo);
        // The re-login sets the current user; settle then lets the pay page start.
        TestSdk.waitFor(() -> plugin.getCurrentUser() != null);
        TestSdk.settle();
        assertEquals(account.userId, plugin.getCurrentUser().getUserId());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        // The opened page is built and finished so it does not stay open after the test.
        Robolectric.buildActivity(PayActivity.class, intent).setup().get().finish();
    }
}
