/*
 * Drives the coupon page end to end against the in-process PlatformServer. Each test logs a fresh
 * account in through logIn, opens CouponActivity from the intent AccountHelper.openAccountPage
 * starts, and then reads and taps rows through list, count and tap. list finds the fragment whose
 * "type" argument matches and lays its RecyclerView out at a fixed size so that it has row views
 * to count. The server's answers come from the Account object, so tests edit a coupon's JSON
 * beforehand to steer them and read it back afterwards.
 */
package com.tallerel.sdk.coupon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.TestSdk;
import com.tallerel.sdk.common.entity.CouponInfo;
import com.tallerel.sdk.common.helper.AccountHelper;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.request.PasswordLoginRequest;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.activity.CouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import platformserver.Account;
import platformserver.PlatformServer;

/** "My coupons" as AccountHelper opens it: a page a coupon type, each row's action on its coupon. */
@RunWith(RobolectricTestRunner.class)
public class CouponFlowTest {
    /**
     * Server-side account made fresh for each test. The server updates its coupons list in place:
     * the share test waits for a coupon's "type" to change here.
     */
    private Account account;

    @Before
    public void logIn() {
        TestSdk.init();
        // nanoTime modulo 100000000 gives each test its own name of "cp" plus at most eight
        // digits.
        account = PlatformServer.state().addAccount("cp" + System.nanoTime() % 100000000, "secret1", "");
        PasswordLoginRequest login = new PasswordLoginRequest().loginWithPassword(account.username, "secret1", "", "");
        // The server's message becomes the assertion text, so a failed login reports why.
        assertTrue(login.getMessage(), login.isSuccess());
        // Saving the returned user makes the SDK requests that follow go out as this account.
        UserManager.saveUser(login.getUserInfo());
    }

    private static CouponActivity open() {
        // Empties the queue of activities started earlier, so the next intent read is the one
        // openAccountPage starts. The body is empty because each getNextStartedActivity call
        // removes the intent it returns.
        while (shadowOf(TestSdk.app()).getNextStartedActivity() != null) {
        }
        AccountHelper.openAccountPage();
        Intent intent = shadowOf(TestSdk.app()).getNextStartedActivity();
        // setup() runs the activity through create, start and resume, so its fragments are
        // attached before list looks for them.
        return Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
    }

    /** The laid-out list of the page of this coupon type, or null while the page has none. */
    private static RecyclerView list(CouponActivity activity, int type) {
        // A fragment whose view is not yet created is skipped; if no fragment matches, the result
        // is null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(ResIds.ResourceId.recyclerView);
                // Measuring and laying out at 600 by 800 before every read makes the RecyclerView
                // attach views for its current data, so the child count follows the latest load.
                list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 600, 800);
                return list;
            }
        }
        return null;
    }

    private static int count(CouponActivity activity, int type) {
        RecyclerView list = list(activity, type);
        // -1 for a page that has no view yet keeps it apart from a loaded but empty page, so a
        // wait for 0 cannot pass early.
        return list == null ? -1 : list.getChildCount();
    }

    private static void tap(CouponActivity activity, int type, int row) {
        list(activity, type).getChildAt(row).performClick();
        // Runs the work the click posted, such as a dialog, a toast or a started activity, before
        // the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharingACouponUploadsItThenMovesItToTheUsableList() {
        JsonObject toShare = account.coupons.get(2);
        // A one-element array, because the anonymous receiver can only change captured state
        // through a reference.
        int[] feedback = {0};
        BroadcastUtil.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                feedback[0]++;
            }
        }, new IntentFilter("com.tallerel.sdk.SHARE_COUPON_TASK_FEEDBACK_SUCCESS"));
        CouponActivity activity = open();
        // Both pages must have loaded first: one coupon on page 0 and two on page 1.
        TestSdk.waitFor(() -> count(activity, 0) == 1 && count(activity, 1) == 2);

        // Already got elsewhere: the server refuses the upload and the page asks to share again.
        toShare.addProperty("type", 1);
        tap(activity, 0, 0);
        TestSdk.waitFor(() -> "上传数据失败，请重新分享获取代金券".equals(ShadowToast.getTextOfLatestToast()));
        // No dialog is left showing after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        toShare.addProperty("type", 0);
        tap(activity, 0, 0);
        // When the upload is accepted, the tap starts the system chooser and a dialog stays up
        // while the upload runs.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The server sets the coupon's type to 1 once the upload arrives.
        TestSdk.waitFor(() -> toShare.get("type").getAsInt() == 1);
        TestSdk.settle();
        // Even after settle, the feedback broadcast has not yet gone out.
        assertEquals(0, feedback[0]);
        // The feedback goes out 3 s after the upload; then every coupon page loads again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The coupon has moved: page 0 is empty and page 1 now holds three.
        TestSdk.waitFor(() -> count(activity, 0) == 0 && count(activity, 1) == 3);
        assertEquals(1, feedback[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void useHandsBackTheChosenCouponAndDetailsShowTheUsedOne() {
        // A copy of the first coupon with its own id, a name and type 2, so page 2 has exactly one
        // row.
        JsonObject used = account.coupons.get(0).deepCopy();
        used.addProperty("couponId", account.coupons.get(0).get("couponId").getAsString() + "u");
        used.addProperty("name", "Spring coupon");
        used.addProperty("type", 2);
        account.coupons.add(used);
        CouponActivity activity = open();
        ViewGroup tabs = activity.findViewById(ResIds.ResourceId.couponTabs);

        // Tab children are indexed by coupon type, so child 2 opens the type-2 page.
        tabs.getChildAt(2).performClick();
        TestSdk.waitFor(() -> count(activity, 2) == 1);
        tap(activity, 2, 0);
        // A tap on a type-2 row shows its details in an AlertDialog and keeps the activity open.
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Spring coupon", shadowOf(details).getTitle().toString());
        assertTrue(shadowOf(details).getMessage().toString().startsWith("Saves 1 yuan on orders from 10 yuan."));
        assertFalse(activity.isFinishing());

        tabs.getChildAt(1).performClick();
        TestSdk.waitFor(() -> count(activity, 1) == 2);
        // Row 1 of page 1 is the account's second coupon. Tapping it hands the coupon back: the
        // activity finishes with RESULT_OK and a CouponInfo under "couponinfo".
        tap(activity, 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CouponInfo chosen = shadowOf(activity).getResultIntent().getParcelableExtra("couponinfo");
        assertEquals(account.coupons.get(1).get("couponId").getAsString(), chosen.getCouponId());
        assertEquals(500, chosen.getDiscountAmount());
    }
}
