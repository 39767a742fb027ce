/*
 * Exercises TalleRelSDK's public calls the way a game or a HostProgram makes them: VIP state set
 * through onEnterGame, the gift list, crash reports, exit, and the smaller getters and setters.
 * Most tests log a fresh account in with loginWithFloatView, which waits on UserManager and then
 * shows the float ball on a new activity. floatViews then picks the ball and panel out of the
 * shadow window manager's views, and item reaches a panel entry by the ToolPanelItemInfo type
 * stored in its tag. The float view state survives a test, so each test ends with a logout.
 */
package com.tallerel.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.host.HostProgram;
import com.tallerel.sdk.TestSdk;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.entity.ToolPanelItemInfo;
import com.tallerel.sdk.common.helper.FloatViewHelper;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.activity.GameWebActivity;
import com.tallerel.sdk.ui.activity.GiftActivity;
import com.tallerel.sdk.ui.widget.ToolPanelView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import platformserver.PlatformServer;

/** VIP state, crash reports, exit and the other public calls of TalleRelSDK, as a game or the host calls them. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /** The float view of a test goes with it: it belongs to that test's looper. */
    @After
    public void releaseFloatView() {
        // Logout takes the float views down, and settle runs whatever work that queued, so nothing
        // from this test runs against the next test's looper.
        TalleRelSDK.logout();
        TestSdk.settle();
    }

    /** Logs a new account in through loginSingle and shows the float ball on a new activity. */
    private static Activity loginWithFloatView(String username) {
        // Logs out first so that loginSingle starts with no user and with no float view left over
        // from an earlier login.
        TalleRelSDK.logout();
        PlatformServer.state().addAccount(username, "secret1", "");
        // Both callbacks are empty; the helper waits on UserManager.isLoggedIn instead of on the
        // callbacks.
        TalleRelSDK.loginSingle(username, new OnLoginListener() {
            @Override
            public void onLoginSuccess(String uid, String token, int ext) {
            }

            @Override
            public void onLoginFailed(String msg) {
            }
        });
        TestSdk.waitFor(UserManager::isLoggedIn);
        // Each call builds a new activity, so the float view attaches to a window manager that no
        // earlier step has used.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TalleRelSDK.showFloatView(activity);
        TestSdk.waitFor(FloatViewHelper::isFloatViewVisible);
        return activity;
    }

    /** The float views in the activity's window manager: the ball, the panel. */
    private static List<View> floatViews(Activity activity) {
        List<View> views = new ArrayList<>();
        // Keeps only the windows that are a ToolPanelView or contain iv_ball, so openPanel can
        // take the first match as the ball.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof ToolPanelView || v.findViewById(ResIds.ResourceId.iv_ball) != null) views.add(v);
        }
        return views;
    }

    /**
     * Depth-first search for the first descendant whose tag is a ToolPanelItemInfo of the given
     * type. It returns null if there is none, so a caller that clicks the result fails with
     * NullPointerException when the panel lacks that item.
     */
    private static View item(ViewGroup group, int type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getTag() instanceof ToolPanelItemInfo && ((ToolPanelItemInfo) child.getTag()).getType() == type) return child;
            View found = child instanceof ViewGroup ? item((ViewGroup) child, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the float ball, which opens the tool panel. */
    private static ToolPanelView openPanel(Activity activity) {
        View ball = floatViews(activity).get(0);
        // Down and up at the same time and at the same point make a tap rather than a drag, so the
        // ball opens the panel.
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // The panel is a window of its own, so it is searched for again after the tap; if the tap
        // added none, the helper throws AssertionError.
        for (View v : floatViews(activity)) if (v instanceof ToolPanelView) return (ToolPanelView) v;
        throw new AssertionError("no panel");
    }

    @Test
    public void vipStateFromEnterGameSwitchesThePanelItem() throws Exception {
        // Starts through HostProgram so that the host initialises the SDK and hands back the
        // plugin whose onEnterGame this test calls.
        PlatformServer.start();
        LoginSettings.getInstance().setAgreedPrivacy(true);
        HostProgram host = new HostProgram(TestSdk.app(), new JSONObject().put("appId", 1001L).put("appKey", "test-key")
                .put("ignoreRequestPermission", 1).put("channelId", "c1"));
        host.start();
        // The id config arrives some time after host.start, and later steps depend on it.
        TestSdk.waitFor(() -> SdkConfigHolder.getInstance().getIdConfigInfo() != null);
        AbsSDKPlugin plugin = host.getPlugin();
        Activity activity = loginWithFloatView("vip_user");
        final int[] opened = {0};
        OpenVipController.setOnOpenVipListener(() -> opened[0]++);

        // Type 2 is the VIP entry. Its view is found once and kept, so both clicks go to the same
        // item while the extra state changes what it does.
        View vip = item(openPanel(activity), 2);

        com.lorvetor.sdk.api.RoleInfo role = new com.lorvetor.sdk.api.RoleInfo();
        role.setRoleId("r1");
        role.setServerId("s1");
        // With vipEnable 1 on the server, onEnterGame raises the extra state to 1, and a click on
        // the VIP item then goes to the OnOpenVipListener.
        PlatformServer.state().vipEnable = 1;
        plugin.onEnterGame(role);
        TestSdk.waitFor(() -> SdkConfigHolder.getInstance().getExtraState() == 1);
        // Lets the UI follow the new state before the click.
        TestSdk.settle();
        vip.performClick();
        assertEquals(1, opened[0]);

        // With vipEnable 0 the extra state falls to 0. A click then opens a GameWebActivity whose
        // url contains "vip", and the listener count stays at 1.
        PlatformServer.state().vipEnable = 0;
        plugin.onEnterGame(role);
        TestSdk.waitFor(() -> SdkConfigHolder.getInstance().getExtraState() == 0);
        // Empties the activity's queue of started intents, so the read after the click returns
        // only what the click started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        vip.performClick();
        assertEquals(1, opened[0]);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("web_url").contains("vip"));
    }

    @Test
    public void gameCenterListsTheGifts() {
        TestSdk.init();
        Activity activity = loginWithFloatView("gift_user");
        // Type 1 opens the game center. Robolectric does not run the started activity, so
        // GiftActivity is built directly from the captured intent.
        item(openPanel(activity), 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftActivity.class.getName(), intent.getComponent().getClassName());
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        RecyclerView list = gifts.findViewById(ResIds.ResourceId.recyclerView);
        // The list fills from the server some time after setup; the test waits until the adapter
        // holds one entry per server gift.
        TestSdk.waitFor(() -> list.getAdapter().getItemCount() == PlatformServer.state().gifts.size());
        // A RecyclerView makes no child views until it is measured and laid out, so without these
        // calls getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView name = list.getChildAt(0).findViewById(ResIds.ResourceId.tv_gift_name);
        assertEquals(PlatformServer.state().gifts.get(0).get("name").getAsString(), name.getText().toString());
    }

    @Test
    public void uncaughtExceptionIsReportedAndHandedOn() throws Exception {
        // The default handler is saved here and restored in finally, so later tests get it back
        // even if an assertion fails.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        // The catcher is installed before init, and the crash still reaches it after the SDK
        // reports it, so the SDK passes the crash on to the handler it found.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            TestSdk.init();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash-for-report");
            });
            // join waits up to five seconds for the thread to die, and the handler has run by
            // then. The last report is read because earlier tests may have added their own.
            crashing.start();
            crashing.join(5000);
            Map<String, String> report = PlatformServer.getCrashReports().get(PlatformServer.getCrashReports().size() - 1);
            assertTrue(report.get("errorlog").contains("crash-for-report"));
            // The report carries the appId that init configures, 1001.
            assertEquals("1001", report.get("id"));
            assertEquals("crash-for-report", handedOn[0].getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void exitIsCancelledThenConfirmed() {
        TestSdk.init();
        // Clears kill records from earlier tests so that wasKilled reflects only this test.
        ShadowProcess.clearKilledProcesses();
        Activity activity = loginWithFloatView("exit_user");
        RoleInfo role = new RoleInfo();
        role.setRoleId("r9");

        // The first exit is cancelled: the dialog closes, the process lives and the float views
        // stay.
        TalleRelSDK.exit(activity, role);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button cancel = dialog.findViewById(ResIds.ResourceId.btn_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertFalse(cancel.getText().toString().isEmpty());
        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(floatViews(activity).isEmpty());

        // The second exit is confirmed. The stored role info becomes an exit record with the
        // role's id, the float views go, and the process is killed; Robolectric only records the
        // kill, so the record is cleared afterwards.
        TalleRelSDK.exit(activity, role);
        dialog = ShadowDialog.getLatestDialog();
        Button confirm = dialog.findViewById(ResIds.ResourceId.btn_confirm);
        assertFalse(confirm.getText().toString().isEmpty());
        confirm.performClick();
        assertEquals(RoleInfo.TYPE_EXIT_GAME, SdkManager.getRoleInfo().getType());
        assertEquals("r9", SdkManager.getRoleInfo().getRoleId());
        assertTrue(floatViews(activity).isEmpty());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void otherPublicCalls() {
        TestSdk.init();
        LoginSettings.getInstance().setAgreedPrivacy(false);
        assertFalse(TalleRelSDK.isAgreeInProtocol());
        TalleRelSDK.agreePrivacy();
        assertTrue(TalleRelSDK.isAgreeInProtocol());

        // The age notice shows the config's age tip and closes on its button.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TalleRelSDK.showAgeNote(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(SdkConfigHolder.getInstance().getIdConfigInfo().getAgeTip(),
                ((TextView) dialog.findViewById(ResIds.ResourceId.tv_content)).getText().toString());
        dialog.findViewById(ResIds.ResourceId.btn_confirm).performClick();
        assertFalse(dialog.isShowing());

        // Counts the reports before the call so the new report is found by index, whatever earlier
        // tests sent.
        int sems = PlatformServer.state().semReports.size();
        TalleRelSDK.reportSemInfo("c9", 600, "pay");
        TestSdk.waitFor(() -> PlatformServer.state().semReports.size() > sems);
        assertEquals(600, PlatformServer.state().semReports.get(sems).get("money").getAsInt());

        // The Hume stand-in carries no sub-channel.
        assertNull(TalleRelSDK.getTChannelId(activity));
        assertEquals(1001L, TalleRelSDK.getSdkConfig().getAppId());
        // The pay-report flag set on SdkManager is read back from the bundle cache under
        // isPayReport.
        SdkManager.setPayReport(1);
        assertEquals(1, TalleRelSDK.getBundleCache().getInt("isPayReport"));

        RoleInfo role = new RoleInfo();
        TalleRelSDK.setRoleInfo(role);
        // setRoleInfo and sendRoleInfo both store the very object passed in; this is checked with
        // == rather than equals.
        assertTrue(SdkManager.getRoleInfo() == role);
        RoleInfo sent = new RoleInfo();
        TalleRelSDK.sendRoleInfo(sent);
        assertTrue(SdkManager.getRoleInfo() == sent);

        // The privacy listener is set on the main thread and told once, at the next login.
        final Boolean[] agreed = new Boolean[1];
        TalleRelSDK.setOnPrivacyListener(a -> agreed[0] = a);
        TestSdk.settle();
        // LoginActivity.isShowing is static, so a value left by another test could change how
        // login proceeds; it is cleared first.
        com.tallerel.sdk.ui.activity.LoginActivity.isShowing = false;
        TalleRelSDK.login(activity, new OnLoginListener() {
            @Override
            public void onLoginSuccess(String uid, String token, int ext) {
            }

            @Override
            public void onLoginFailed(String msg) {
            }
        });
        // Consent was given above, so the listener hears true during login on this thread, and
        // SdkManager then drops it, which is why it is told only once.
        assertEquals(Boolean.TRUE, agreed[0]);
        assertNull(SdkManager.getPrivacyListener());
    }
}
