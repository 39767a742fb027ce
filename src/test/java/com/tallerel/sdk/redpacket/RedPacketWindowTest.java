/*
 * Exercises the red-packet window end to end against PlatformServer. login creates a server
 * account, with or without a phone, logs it in and builds a host Activity kept in game. openPage
 * calls AccountHelper.openRedPacket and digs the RedPacketWindow out of the latest dialog's view
 * tree; loaded waits for the ViewPager adapter before anything is read. Pages stack inside the
 * window, so top reads the newest one to see which page is in front after a click. Tests set
 * Account fields such as redMoney, wxAccount, redPapers and redPaperRecords to shape the server's
 * answers, then check them after the flow.
 */
package com.tallerel.sdk.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.TestSdk;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.common.entity.RedPaperInfo;
import com.tallerel.sdk.common.helper.AccountHelper;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.redpacket.window.RedPacketWindow;
import com.tallerel.sdk.dialog.ConfirmDialog;
import com.tallerel.sdk.dialog.CopyWechatDialog;
import com.tallerel.sdk.dialog.RuleDialog;
import com.tallerel.sdk.dialog.TextDialog;
import com.tallerel.sdk.redpacket.withdraw.RedPaperDetailPage;
import com.tallerel.sdk.redpacket.withdraw.RedPaperListLayout;
import com.tallerel.sdk.redpacket.withdraw.RedPaperPage;
import com.tallerel.sdk.redpacket.withdraw.RulePage;
import com.tallerel.sdk.redpacket.withdraw.WithdrawView;
import com.tallerel.sdk.request.PasswordLoginRequest;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.activity.CouponActivity;
import com.tallerel.sdk.view.dialog.AmountDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;

import platformserver.Account;
import platformserver.PlatformServer;

/** The red-packet window from the float panel's item: list and claim, withdraw, detail records. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketWindowTest {

    /** The server's account of the user logged in, and the game's activity. */
    private static Account account;
    /**
     * Kept so a test can pause and resume the host activity; withdrawRefusedLeadsToBinding relies
     * on that to make the withdraw view reload.
     */
    private static ActivityController<Activity> game;

    /**
     * Each call adds a new account and replaces both account and game. An empty phone gives an
     * account without one.
     */
    private static Activity login(String name, String phone) {
        TestSdk.init();
        // Logging out first lets a test log a second account in after the first.
        TalleRelSDK.logout();
        account = PlatformServer.state().addAccount(name, "pw123456", phone);
        PasswordLoginRequest request = new PasswordLoginRequest().loginWithPassword(name, "pw123456", null, null);
        assertTrue(request.isSuccess());
        UserManager.saveUser(request.getUserInfo());
        game = Robolectric.buildActivity(Activity.class).setup();
        return game.get();
    }

    /** Opens the window as the panel's red-packet item does and waits for the page's tabs. */
    private static RedPaperPage open(Activity activity) {
        return loaded(openPage(activity));
    }

    private static RedPaperPage openPage(Activity activity) {
        AccountHelper.openRedPacket(activity);
        // The window sits somewhere inside the latest dialog's decor view, so a depth-first search
        // finds it.
        RedPacketWindow window = (RedPacketWindow) findChild((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), RedPacketWindow.class);
        // Right after opening, the page on top is the RedPaperPage.
        return (RedPaperPage) top(window);
    }

    private static RedPaperPage loaded(RedPaperPage page) {
        ViewPager pager = page.findViewById(ResIds.ResourceId.viewPager);
        // The pager's adapter appears only once the page's data has loaded, so its presence is the
        // readiness check.
        TestSdk.waitFor(() -> pager.getAdapter() != null);
        TestSdk.settle();
        return page;
    }

    private static View findChild(ViewGroup group, Class<?> cls) {
        // Depth-first in child order: returns the first match, or null if none is found.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (cls.isInstance(child)) return child;
            if (child instanceof ViewGroup) {
                View found = findChild((ViewGroup) child, cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The page on top of the window's stack. */
    private static View top(FloatWindow window) {
        // Child 1 of the window holds the page stack, with the newest page added last.
        ViewGroup content = (ViewGroup) window.getChildAt(1);
        // An empty stack makes the index -1, for which getChildAt returns null.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The action button of the first row of the current tab. */
    private static TextView rowAction(RedPaperPage page) {
        ViewPager pager = page.findViewById(ResIds.ResourceId.viewPager);
        // The ViewPager also keeps neighbouring tabs as children, so the tab shown is the one
        // whose left edge equals the pager's scroll position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RedPaperListLayout tab = (RedPaperListLayout) pager.getChildAt(i);
            // Child 0 of the tab is its RecyclerView; child 0 of that list is the first row.
            if (tab.getLeft() == pager.getScrollX()) return ((RecyclerView) tab.getChildAt(0)).getChildAt(0).findViewById(ResIds.ResourceId.tv_action);
        }
        throw new AssertionError("no tab shown");
    }

    /** The dialog shown last, after checking it is of the class given. */
    private static <T extends Dialog> T dialog(Class<T> cls) {
        // Waits until the latest dialog is both of this class and showing, because an earlier
        // dialog can still be the latest right after a click.
        TestSdk.waitFor(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return cls.cast(ShadowDialog.getLatestDialog());
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        TestSdk.settle();
    }

    private static void click(View root, int id) {
        // Checks visibility first, so a click on a hidden button fails the test instead of going
        // through.
        assertTrue(root.findViewById(id).isShown());
        root.findViewById(id).performClick();
        TestSdk.settle();
    }

    private static String nextStarted() {
        Intent intent = shadowOf(TestSdk.app()).getNextStartedActivity();
        // toUri(0) flattens action, data, component and extras into one string, so tests can check
        // the result with contains.
        return intent.toUri(0);
    }

    @Test
    public void listAndClaim() {
        Activity activity = login("redlist", "");
        // A failed load shows the error; a tap on it loads again.
        String token = UserManager.getToken();
        // Without its token the server refuses the first load.
        PlatformServer.state().tokens.remove(token);
        RedPaperPage page = openPage(activity);
        ViewGroup states = (ViewGroup) page.findViewById(ResIds.ResourceId.stateContainer).getParent();
        // The error view is the fourth child of the state container's parent, and its second child
        // holds the message.
        TestSdk.waitFor(() -> states.getChildCount() == 4 && states.getChildAt(3).isShown()
                && "加载失败，请点击屏幕重试".equals(((TextView) ((ViewGroup) states.getChildAt(3)).getChildAt(1)).getText().toString()));
        // Putting the token back lets the retry by tap succeed.
        PlatformServer.state().tokens.put(token, account.userId);
        states.getChildAt(3).performClick();
        loaded(page);
        assertEquals("redlist", text(page, ResIds.ResourceId.userNameText));
        assertEquals("100元", text(page, ResIds.ResourceId.bonusAmountText));
        assertEquals("0元", text(page, ResIds.ResourceId.cashAmountText));
        ViewPager pager = page.findViewById(ResIds.ResourceId.viewPager);
        // Three tabs, with the first one selected.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        click(page, ResIds.ResourceId.ruleButton);
        assertEquals("Claim red packets and withdraw them to WeChat.", text(dialog(RuleDialog.class).getWindow().getDecorView(), ResIds.ResourceId.tv_content));

        // Each row counts down once a second.
        TextView action = rowAction(page);
        View row = (View) action.getParent();
        String countdown = text(row, ResIds.ResourceId.tv_countdown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String later = text(row, ResIds.ResourceId.tv_countdown);
        // The last two characters of the countdown are its seconds. Two seconds of idling must
        // lower them by exactly 2, for example from 30 to 28.
        assertEquals(2, Integer.parseInt(countdown.substring(countdown.length() - 2)) - Integer.parseInt(later.substring(later.length() - 2)));

        // Type 1: a toast; the row is claimed and the money is the user's.
        action.performClick();
        TestSdk.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // Status 2 marks the red packet as claimed on the server, and the balance goes from 0 to
        // 100.
        assertEquals(2, account.redPapers.get(0).get("status").getAsInt());
        assertEquals(100, account.redMoney);
        assertEquals("Claimed", rowAction(page).getText().toString());

        // Type 2: the app-box prompt, which downloads the box when it is not installed.
        pager.setCurrentItem(1, false);
        TestSdk.settle();
        rowAction(page).performClick();
        ConfirmDialog box = dialog(ConfirmDialog.class);
        assertEquals("下载盒子", ((TextView) box.findViewById(ResIds.ResourceId.tv_confirm)).getText().toString());
        click(box, ResIds.ResourceId.tv_confirm);
        // Confirming starts an intent that names box.apk.
        assertTrue(nextStarted().contains("box.apk"));
        box.dismiss();

        // Type 3: the account page. A row the server no longer offers is refused with its message.
        pager.setCurrentItem(2, false);
        TestSdk.settle();
        // Status 0 makes the server refuse this row; setting it back to 1 makes it claimable
        // again.
        account.redPapers.get(2).addProperty("status", 0);
        rowAction(page).performClick();
        TestSdk.waitFor(() -> "This red packet cannot be claimed".equals(ShadowToast.getTextOfLatestToast()));
        account.redPapers.get(2).addProperty("status", 1);
        rowAction(page).performClick();
        click(dialog(ConfirmDialog.class), ResIds.ResourceId.tv_confirm);
        String page3 = nextStarted();
        assertTrue(page3, page3.contains(CouponActivity.class.getSimpleName()));
        // Claiming on this tab also adds to the server balance: 600, up from the 100 checked
        // earlier.
        assertEquals(600, account.redMoney);
    }

    @Test
    public void listCountsDownAgainWhenAttachedAgain() {
        TestSdk.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare RedPaperInfo with 100 left, built without the server.
        RedPaperInfo info = new RedPaperInfo();
        info.setCountdown(100);
        ArrayList<RedPaperInfo> infos = new ArrayList<>();
        infos.add(info);
        RedPaperListLayout list = new RedPaperListLayout(activity, infos, 1);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Taken off the screen and put back, as a pager or a host window may do.
        root.addView(list);
        root.removeView(list);
        root.addView(list);
        // Lets the re-attached list start counting before the first reading.
        shadowOf(Looper.getMainLooper()).idle();
        long countdown = info.getCountdown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of idling must take exactly 2 off, for example 100 to 98. A count that
        // stopped on detach would stay the same, and two running counts would take off 4.
        assertEquals(countdown - 2, info.getCountdown());
    }

    @Test
    public void tipsAfterLoginOpenTheWelfareTab() {
        TestSdk.init();
        // The tips are set before login. classId 2 is the tab the tips lead to, checked below as
        // pager item 2.
        PlatformServer.state().redPaperTips.addProperty("classId", 2);
        PlatformServer.state().redPaperTips.addProperty("tips", "A red packet waits for you");
        Activity activity = login("redtips", "");
        TalleRelSDK.showFloatView(activity);
        // The tips dialog appears only after a delay, which four seconds of idling cover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ConfirmDialog tips = dialog(ConfirmDialog.class);
        assertEquals("A red packet waits for you", ((TextView) tips.findViewById(ResIds.ResourceId.tv_content)).getText().toString());
        click(tips, ResIds.ResourceId.tv_confirm);
        // Opened from the tips, the window is added through the activity's WindowManager rather
        // than inside a dialog, so it is searched among that manager's views.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        RedPacketWindow window = null;
        // If more than one window matches, the last one found is used.
        for (View v : wm.getViews()) if (v instanceof RedPacketWindow) window = (RedPacketWindow) v;
        RedPaperPage page = (RedPaperPage) top(window);
        ViewPager pager = page.findViewById(ResIds.ResourceId.viewPager);
        TestSdk.waitFor(() -> pager.getAdapter() != null);
        TestSdk.settle();
        assertEquals(2, pager.getCurrentItem());
        TalleRelSDK.logout();
    }

    @Test
    public void withdrawAccepted() {
        Activity activity = login("redcash", "13800000001");
        // A bound WeChat account and a balance of 500 let the withdrawal go through.
        account.wxAccount = "wx_me";
        account.redMoney = 500;
        RedPaperPage page = open(activity);
        // A balance of 500 shows as 5元, so the page divides it by 100.
        assertEquals("5元", text(page, ResIds.ResourceId.cashAmountText));
        click(page, ResIds.ResourceId.detailButton);
        // The detail button pushes a WithdrawView onto the window's stack.
        WithdrawView withdraw = (WithdrawView) top(page.getFloatWindow());
        TestSdk.waitFor(() -> "5元".equals(text(withdraw, ResIds.ResourceId.amount_text)));
        assertEquals("已绑定微信", text(withdraw, ResIds.ResourceId.bind_status_text));

        click(withdraw, ResIds.ResourceId.rule_button);
        // The rule button pushes a RulePage, and its back icon pops it, leaving the same
        // WithdrawView instance on top.
        assertTrue(top(page.getFloatWindow()) instanceof RulePage);
        click(top(page.getFloatWindow()), ResIds.ResourceId.back_icon);
        assertTrue(top(page.getFloatWindow()) == withdraw);
        click(withdraw, ResIds.ResourceId.service_button);
        // The service button puts its text on the clipboard.
        assertEquals("10000", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        click(withdraw, ResIds.ResourceId.bind_button);
        AmountDialog amounts = dialog(AmountDialog.class);
        ((ViewGroup) amounts.findViewById(ResIds.ResourceId.layout_amounts)).getChildAt(0).performClick();
        TextDialog done = dialog(TextDialog.class);
        assertEquals("Withdrawal of 1.0 yuan sent to WeChat wx_me", text(done.getWindow().getDecorView(), ResIds.ResourceId.tv_message));
        assertEquals(400, account.redMoney);
        assertEquals("4元", text(withdraw, ResIds.ResourceId.amount_text));
        assertEquals("4元", text(page, ResIds.ResourceId.cashAmountText));
        click(withdraw, ResIds.ResourceId.back_icon);
        // Back pops the withdraw view, and the red-packet page is on top again.
        assertTrue(top(page.getFloatWindow()) == page);
    }

    @Test
    public void withdrawRefusedLeadsToBinding() {
        // Without a phone the withdraw button asks to bind one.
        Activity activity = login("rednophone", "");
        RedPaperPage page = open(activity);
        click(page, ResIds.ResourceId.detailButton);
        click(top(page.getFloatWindow()), ResIds.ResourceId.bind_button);
        // Without a phone, withdrawing shows a TextDialog whose confirm starts the bind-phone
        // page.
        click(dialog(TextDialog.class), ResIds.ResourceId.btn_confirm);
        String bind = nextStarted();
        assertTrue(bind, bind.contains("bindphone"));

        // With a phone but no WeChat: the account is bound through 810; after the copy the page reloads on return.
        activity = login("redrefused", "13800000002");
        account.redMoney = 300;
        page = open(activity);
        click(page, ResIds.ResourceId.detailButton);
        WithdrawView view = (WithdrawView) top(page.getFloatWindow());
        // Without WeChat, the view shows the unbound status and the input used to bind.
        TestSdk.waitFor(() -> "微信绑定".equals(text(view, ResIds.ResourceId.bind_status_text)));
        ((EditText) view.findViewById(ResIds.ResourceId.wechat_input)).setText("wx_new");
        click(view, ResIds.ResourceId.submit_button);
        CopyWechatDialog copy = dialog(CopyWechatDialog.class);
        // The copy dialog shows "BIND" followed by the user id.
        assertEquals("BIND" + account.userId, text(copy.getWindow().getDecorView(), ResIds.ResourceId.tv_wechat));
        click(copy, ResIds.ResourceId.tv_copy);
        // The server shows the account as bound by now; pausing and resuming the host makes the
        // view reload and pick that up.
        game.pause().resume();
        TestSdk.waitFor(() -> "已绑定微信".equals(text(view, ResIds.ResourceId.bind_status_text)));

        // The server refuses (300001) once the WeChat account is gone: the bind prompt leads to the input.
        account.wxAccount = "";
        click(view, ResIds.ResourceId.bind_button);
        ((ViewGroup) dialog(AmountDialog.class).findViewById(ResIds.ResourceId.layout_amounts)).getChildAt(0).performClick();
        TextDialog prompt = dialog(TextDialog.class);
        assertEquals("Bind a WeChat account first", text(prompt.getWindow().getDecorView(), ResIds.ResourceId.tv_message));
        click(prompt, ResIds.ResourceId.btn_confirm);
        assertEquals("请在输入框中输入您的微信号", ShadowToast.getTextOfLatestToast());
        assertTrue(view.findViewById(ResIds.ResourceId.wechat_input).isShown());
        // The refused withdrawal leaves the balance unchanged.
        assertEquals(300, account.redMoney);
        click(view, ResIds.ResourceId.close_icon);
        // The close icon removes the whole window, not just the top page.
        assertFalse(view.isAttachedToWindow());
    }

    @Test
    public void detailRecordsPageByPage() {
        Activity activity = login("reddetail", "");
        // 25 records, so a first page of 20 leaves 5 for a second request.
        for (int i = 1; i <= 25; i++) {
            JsonObject record = new JsonObject();
            record.addProperty("name", "Record " + i);
            record.addProperty("amount", i);
            record.addProperty("time", "2024-01-" + i);
            account.redPaperRecords.add(record);
        }
        RedPaperPage page = open(activity);
        click(page, ResIds.ResourceId.detailButton);
        // Tapping the amount text opens the records page.
        click(top(page.getFloatWindow()), ResIds.ResourceId.amount_text);
        RedPaperDetailPage detail = (RedPaperDetailPage) top(page.getFloatWindow());
        RecyclerView list = detail.findViewById(ResIds.ResourceId.recyclerView);
        BaseRecyclerAdapter<?, ?> adapter = (BaseRecyclerAdapter<?, ?>) list.getAdapter();
        // The first request brings 20 records.
        TestSdk.waitFor(() -> adapter.getDatas().size() == 20);
        TestSdk.settle();
        assertEquals("Record 1", text(list.getChildAt(0), ResIds.ResourceId.tv_name));
        assertEquals("1", text(list.getChildAt(0), ResIds.ResourceId.tv_amount));
        // Scrolling to position 19, the last row loaded, requests the next page, which brings the
        // total to 25.
        list.scrollToPosition(19);
        TestSdk.waitFor(() -> adapter.getDatas().size() == 25);
        click(detail, ResIds.ResourceId.backButton);
        // Back pops the records page and shows the WithdrawView beneath it.
        assertTrue(top(page.getFloatWindow()) instanceof WithdrawView);
    }
}
