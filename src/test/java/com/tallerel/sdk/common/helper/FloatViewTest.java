/*
 * Drives FloatViewHelper through a logged-in user's float windows on Robolectric activities. These
 * are the ball with its red point, the tool panel that takes its place on a tap, the bottom bar
 * that hides the ball when it is dropped there, the speed menu and the red-packet window.
 * loginAndShow logs a user in without any UI and shows the ball; window, item and count search the
 * activity's shadow window manager, and touch sends raw events. Broadcasts steer the helper
 * between steps, and logout, a login broadcast or showing on another activity releases its
 * windows.
 */
package com.tallerel.sdk.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.TestSdk;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.entity.ToolPanelItemInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.dialog.SpeedDialog;
import com.tallerel.sdk.request.PasswordLoginRequest;
import com.tallerel.sdk.redpacket.window.RedPacketWindow;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.activity.GiftActivity;
import com.tallerel.sdk.ui.activity.PersonalCenterActivity;
import com.tallerel.sdk.ui.widget.RedPointImageView;
import com.tallerel.sdk.ui.widget.ToolPanelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import platformserver.PlatformServer;

/** The float ball after login: red points, the tool panel and its items, dragging onto the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    /**
     * Logs in without the login UI: a password request against the server yields user info, which
     * is saved to UserManager, and that is enough for showFloatView to show the ball. It is public
     * for reuse by other tests.
     */
    public static Activity loginAndShow(String name) {
        TestSdk.init();
        TalleRelSDK.logout();
        PlatformServer.state().addAccount(name, "pw123456", "");
        PasswordLoginRequest request = new PasswordLoginRequest().loginWithPassword(name, "pw123456", null, null);
        UserManager.saveUser(request.getUserInfo());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TalleRelSDK.showFloatView(activity);
        TestSdk.waitFor(FloatViewHelper::isFloatViewVisible);
        return activity;
    }

    private static List<View> windows(Activity activity) {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Returns the first window that is an instance of cls and, unless childId is 0, contains a
     * view with that id; otherwise null. Passing View.class with a child id finds the ball, the
     * bar or the menu by what it holds.
     */
    public static <T extends View> T window(Activity activity, Class<T> cls, int childId) {
        for (View v : windows(activity)) {
            if (cls.isInstance(v) && (childId == 0 || v.findViewById(childId) != null)) return cls.cast(v);
        }
        return null;
    }

    /**
     * Depth-first search for the first descendant whose tag is a ToolPanelItemInfo of the given
     * type, or null.
     */
    public static View item(ViewGroup group, int type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getTag() instanceof ToolPanelItemInfo && ((ToolPanelItemInfo) child.getTag()).getType() == type) return child;
            View found = child instanceof ViewGroup ? item((ViewGroup) child, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * downTime and eventTime are both now, so a down followed by an up at the same point reads as
     * a tap.
     */
    public static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void ballPanelItemsAndBottomBar() {
        // A red point of type 32 and state 1 is added, with a value unique to this run so that no
        // stored value already matches it.
        JsonObject point = new JsonObject();
        point.addProperty("type", 32);
        point.addProperty("state", 1);
        point.addProperty("value", "game-" + System.nanoTime());
        PlatformServer.state().redPoints.add(point);
        Activity activity = loginAndShow("float_user");
        View ball = window(activity, View.class, ResIds.ResourceId.iv_ball);
        RedPointImageView ballIcon = ball.findViewById(ResIds.ResourceId.iv_ball);
        // The red point comes from the server some time after the ball is shown.
        TestSdk.waitFor(ballIcon::isRedPointShown);

        // A tap opens the panel in place of the ball; the game item carries the server's red point.
        touch(ball, MotionEvent.ACTION_DOWN, 1, 1);
        touch(ball, MotionEvent.ACTION_UP, 1, 1);
        ToolPanelView panel = window(activity, ToolPanelView.class, 0);
        assertNotNull(panel);
        // While the panel is open, the ball's window is removed and its red point cleared.
        assertNull(window(activity, View.class, ResIds.ResourceId.iv_ball));
        assertFalse(ballIcon.isRedPointShown());
        View game = item(panel, 1);
        assertTrue(((RedPointImageView) game.findViewById(ResIds.ResourceId.iv_tool_icon)).isRedPointShown());

        // The game center opens, and the panel gives way to the ball.
        game.performClick();
        assertEquals(GiftActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(window(activity, ToolPanelView.class, 0));
        assertFalse(((RedPointImageView) game.findViewById(ResIds.ResourceId.iv_tool_icon)).isRedPointShown());
        assertEquals(point.get("value").getAsString(), LoginSettings.getInstance().getGameRedPoint());

        // The popup entry opens the personal center even without a popup red point.
        touch(ball, MotionEvent.ACTION_DOWN, 1, 1);
        touch(ball, MotionEvent.ACTION_UP, 1, 1);
        panel.findViewById(ResIds.ResourceId.layout_popup).performClick();
        assertEquals(PersonalCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(window(activity, View.class, ResIds.ResourceId.iv_ball));

        // Dragged onto the bottom bar, the ball hides and stays hidden; SHOW_FLOAT_VIEW brings it back.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 500, 1900);
        View bar = window(activity, View.class, ResIds.ResourceId.iv_bottom_bar);
        assertNotNull(bar);
        touch(ball, MotionEvent.ACTION_UP, 500, 1900);
        assertNull(window(activity, View.class, ResIds.ResourceId.iv_bottom_bar));
        assertNull(window(activity, View.class, ResIds.ResourceId.iv_ball));
        assertFalse(FloatViewHelper.isFloatViewVisible());
        assertEquals(1, LoginSettings.getInstance().getFloatState());
        // settle delivers the broadcast and the re-show it causes before the checks.
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.SHOW_FLOAT_VIEW"));
        TestSdk.settle();
        assertNotNull(window(activity, View.class, ResIds.ResourceId.iv_ball));
        assertTrue(FloatViewHelper.isFloatViewVisible());

        // Logout releases every float window.
        TalleRelSDK.logout();
        assertNull(window(activity, View.class, ResIds.ResourceId.iv_ball));
        // After logout the helper no longer treats this activity as current.
        assertFalse(FloatViewHelper.isActivityCurrent(activity));
    }

    @Test
    public void speedDraggedToZeroIsStoredAsOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static multiplier and speeding flag are set directly because the dialog reads them
        // when shown.
        FloatViewHelper.speedMultiplier = 3;
        FloatViewHelper.isSpeeding = true;
        SpeedDialog dialog = new SpeedDialog(activity);
        dialog.show();
        TestSdk.settle();
        SeekBar bar = dialog.findViewById(ResIds.ResourceId.seek_bar);
        bar.setProgress(0);
        // setProgress does not call onStopTrackingTouch, so the stop callback is called by hand;
        // the dialog then raises progress 0 to 1 and stores 1 as the multiplier.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // The static flag is reset so it does not carry into other tests.
        FloatViewHelper.isSpeeding = false;
        assertEquals(1, bar.getProgress());
        assertEquals(1, FloatViewHelper.speedMultiplier);
    }

    @Test
    public void draggedBackAndHiddenWithPanelOpen() {
        Activity activity = loginAndShow("float_hide");
        View ball = window(activity, View.class, ResIds.ResourceId.iv_ball);
        // A drag brought back near where it began ends as a drag: the bar goes and no panel opens.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 100);
        // A 190-pixel move makes the gesture a drag; returning to 2 pixels from the start still
        // ends it as a drag, not a tap.
        touch(ball, MotionEvent.ACTION_MOVE, 200, 100);
        touch(ball, MotionEvent.ACTION_MOVE, 12, 100);
        touch(ball, MotionEvent.ACTION_UP, 12, 100);
        assertNull(window(activity, View.class, ResIds.ResourceId.iv_bottom_bar));
        assertNull(window(activity, ToolPanelView.class, 0));
        assertNotNull(window(activity, View.class, ResIds.ResourceId.iv_ball));

        // HIDE_FLOAT_VIEW while the panel is open closes the panel and leaves the ball hidden.
        touch(ball, MotionEvent.ACTION_DOWN, 1, 1);
        touch(ball, MotionEvent.ACTION_UP, 1, 1);
        assertNotNull(window(activity, ToolPanelView.class, 0));
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.HIDE_FLOAT_VIEW"));
        TestSdk.settle();
        assertNull(window(activity, ToolPanelView.class, 0));
        // The ball's view stays attached but is not shown.
        assertFalse(ball.isShown());
        assertFalse(FloatViewHelper.isFloatViewVisible());
        TalleRelSDK.logout();
    }

    @Test
    public void menuSnapsToTheSideItIsDroppedOn() {
        loginAndShow("float_menu");
        // A VIP user with the speed menu on gets the menu window too.
        SdkConfigHolder.getInstance().setAccelerate(1);
        LoginSettings.getInstance().setSpeedEnabled(true);
        // The ball is shown again on a new activity, so the menu window is created under these
        // settings.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TalleRelSDK.showFloatView(activity);
        TestSdk.settle();
        View menu = window(activity, View.class, ResIds.ResourceId.iv_menu);
        // The same params object is read after each drop, since the helper updates x on it in
        // place.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) menu.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        touch(menu, MotionEvent.ACTION_DOWN, 10, 100);
        // Dropped near the right edge, the menu snaps flush against it: x = width - measured
        // width.
        touch(menu, MotionEvent.ACTION_MOVE, width - 10, 100);
        touch(menu, MotionEvent.ACTION_UP, width - 10, 100);
        assertEquals(width - menu.getMeasuredWidth(), params.x);

        // Dragged away and back, it is dropped, not tapped: no speed dialog takes its place.
        touch(menu, MotionEvent.ACTION_DOWN, width - 10, 100);
        // Moving to mid-screen and back leaves a 2-pixel offset, which is still a drop; the menu
        // window stays and x keeps its snapped value.
        touch(menu, MotionEvent.ACTION_MOVE, width / 2, 100);
        touch(menu, MotionEvent.ACTION_MOVE, width - 12, 100);
        touch(menu, MotionEvent.ACTION_UP, width - 12, 100);
        assertNotNull(window(activity, View.class, ResIds.ResourceId.iv_menu));
        assertEquals(width - menu.getMeasuredWidth(), params.x);
        LoginSettings.getInstance().setSpeedEnabled(false);
        TalleRelSDK.logout();
    }

    @Test
    public void releasedBeforeShowingStopsListening() {
        // Made while no user is logged in, so never shown, then released: broadcasts no longer reach it.
        TestSdk.init();
        TalleRelSDK.logout();
        new FloatViewHelper(Robolectric.buildActivity(Activity.class).setup().get()).release();
        Intent tips = new Intent("com.tallerel.sdk.SHOW_RED_PAPER_TIPS_DIALOG");
        tips.putExtra("classId", 1);
        tips.putExtra("tips", "A red packet is waiting");
        BroadcastUtil.sendBroadcast(tips);
        TestSdk.settle();
        // No dialog at all is shown, because the released helper no longer receives the tips
        // broadcast.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static int count(Activity activity, Class<?> cls) {
        int n = 0;
        // Counts every window of the class, so a duplicated window would show as 2.
        for (View v : windows(activity)) if (cls.isInstance(v)) n++;
        return n;
    }

    @Test
    public void redPacketWindowsAndReleases() {
        Activity activity = loginAndShow("float_release");
        View ball = window(activity, View.class, ResIds.ResourceId.iv_ball);
        touch(ball, MotionEvent.ACTION_DOWN, 1, 1);
        touch(ball, MotionEvent.ACTION_UP, 1, 1);
        // Type 6 opens a RedPacketWindow.
        item(window(activity, ToolPanelView.class, 0), 6).performClick();
        assertEquals(1, count(activity, RedPacketWindow.class));

        // A red-packet prompt while the window is open replaces it rather than adding a second one.
        Intent tips = new Intent("com.tallerel.sdk.SHOW_RED_PAPER_TIPS_DIALOG");
        tips.putExtra("classId", 2);
        tips.putExtra("tips", "A red packet is waiting");
        BroadcastUtil.sendBroadcast(tips);
        TestSdk.settle();
        // Confirming the prompt opens the red-packet window again in place of the old one, so the
        // count stays 1.
        ShadowDialog.getLatestDialog().findViewById(ResIds.ResourceId.tv_confirm).performClick();
        assertEquals(1, count(activity, RedPacketWindow.class));

        // Showing the ball on another activity releases this one's windows, the red-packet window too.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper moves to the new activity, so the old activity's ball and red-packet windows
        // are removed.
        TalleRelSDK.showFloatView(next);
        TestSdk.settle();
        assertEquals(0, count(activity, RedPacketWindow.class));
        assertFalse(windows(activity).contains(ball));
        assertNotNull(window(next, View.class, ResIds.ResourceId.iv_ball));

        // A login broadcast releases the helper.
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.LOGIN_SUCCESS"));
        TestSdk.settle();
        // The helper is released on the login broadcast, so the new activity's ball is gone and
        // the float view counts as hidden.
        assertNull(window(next, View.class, ResIds.ResourceId.iv_ball));
        assertFalse(FloatViewHelper.isFloatViewVisible());
        TalleRelSDK.logout();
    }
}
