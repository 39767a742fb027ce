/*
 * An end-to-end Robolectric test of the example game. It starts the platform server and adds an
 * account, creates GameActivity, and then answers each screen the SDK opens, in order: the
 * permission request, the login page, the pay page, the pay channel and the exit dialog. The steps
 * must keep this order because launch always takes the next started intent. waitFor runs the main
 * looper between polls, so SDK work posted there also runs on the test thread. At the end it
 * drives the plug-in through HostProgram and logs in a second time.
 */
package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvetor.sdk.host.HostProgram;
import com.tallerel.sdk.common.helper.FloatViewHelper;
import com.tallerel.sdk.common.permission.PermissionActivity;
import com.tallerel.sdk.internal.pay.channel.PayChannelActivity;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.activity.LoginActivity;
import com.tallerel.sdk.ui.activity.PayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import platformserver.Account;
import platformserver.PlatformServer;

/**
 * Runs the example game under Robolectric against the stand-in server, playing the player's part where a screen
 * waits for one, and prints each screen the SDK shows and what it hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    /**
     * The application whose shadow records every started activity; launch reads intents from it
     * and the permissions are granted on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        PlatformServer.start();
        System.out.println("stand-in platform server: " + PlatformServer.getBaseUrl());
        // The userId of the returned account is what the login must hand to the game, as the
        // assertion after login checks.
        Account account = PlatformServer.state().addAccount("player01", "secret123", "");
        System.out.println("platform account player01 has user id " + account.userId);

        // setup runs onCreate, which initialises the SDK and starts login, so the first screen
        // launched afterwards is the permission screen.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        PermissionActivity ask = launch(PermissionActivity.class);
        String[] wanted = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        System.out.println("player allows " + String.join(", ", wanted));
        shadowOf(app).grantPermissions(wanted);
        // new int[] is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, wanted, new int[wanted.length]);
        LoginActivity login = launch(LoginActivity.class);
        View page = page(login);
        // The login activity can open on a page with no password field. Tapping account_link
        // switches to the account-and-password page, and that page is then looked up again.
        if (page.findViewById(ResIds.ResourceId.password_input) == null) {
            page.findViewById(ResIds.ResourceId.account_link).performClick();
            page = page(login);
        }
        System.out.println("player types player01 and the password, taps login");
        ((TextView) page.findViewById(ResIds.ResourceId.account_input)).setText("player01");
        ((TextView) page.findViewById(ResIds.ResourceId.password_input)).setText("secret123");
        page.findViewById(ResIds.ResourceId.login_button).performClick();
        // The login result comes back asynchronously, so this waits until onLoginSuccess has set
        // userId.
        waitFor(() -> game.userId != null);
        assertEquals(account.userId, game.userId);
        System.out.println("screen: float ball " + (FloatViewHelper.isFloatViewVisible() ? "shown" : "hidden"));

        game.pay();
        PayActivity pay = launch(PayActivity.class);
        // Waits until the balance text is non-empty, which means the pay page has loaded its data
        // before the pay button is tapped.
        waitFor(() -> ((TextView) pay.findViewById(ResIds.ResourceId.coinBalance)).length() > 0);
        System.out.println("player taps pay");
        pay.findViewById(ResIds.ResourceId.payButton).performClick();
        // The pay button starts the channel for a result, so its intent is taken from the pay
        // activity's shadow rather than through launch.
        Intent started = shadowOf(pay).getNextStartedActivityForResult().intent;
        PayChannelActivity channel = Robolectric.buildActivity(PayChannelActivity.class, started).setup().get();
        System.out.println("screen: pay channel (the billing stand-in, which answers unpaid)");
        waitFor(channel::isFinishing);
        // Hand-built activities do not pass results to each other, so the channel's result code
        // and intent are fed back into the pay activity by hand.
        shadowOf(pay).receiveResult(started, shadowOf(channel).getResultCode(), shadowOf(channel).getResultIntent());
        waitFor(() -> game.payResult != null);
        pay.finish();

        game.exit();
        System.out.println("screen: exit dialog; player taps cancel");
        // getLatestDialog returns the dialog that exit has just shown.
        ShadowDialog.getLatestDialog().findViewById(ResIds.ResourceId.btn_cancel).performClick();

        // A channel host loads the plug-in instead and drives it; here the host stand-in does.
        HostProgram host = new HostProgram(app, new JSONObject().put("appId", 1001L).put("appKey", "example-key"));
        // The plug-in is configured with appId 1001 and the same key as GameActivity.
        host.start();
        host.getPlugin().loginSingle(game, "player01");
        // loginSingle answers asynchronously; getLoginUser stays null until it is done.
        waitFor(() -> host.getLoginUser() != null);
        System.out.println("host: plug-in logged in user id " + host.getLoginUser().getUserId());
    }

    /** Starts the activity the SDK asked for, as Android would, and prints it. */
    private <T extends Activity> T launch(Class<T> cls) {
        // A one-element array, because the lambda cannot assign a local variable; it keeps the
        // intent that satisfied the condition.
        Intent[] next = new Intent[1];
        // Intents without a component (the platform's own permission prompt) are not the SDK's screens.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        // Fails as soon as the SDK opens screens in a different order from the one the test
        // expects.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        System.out.println("screen: " + cls.getSimpleName());
        // Builds the activity from the SDK's own intent, so its extras arrive, and runs it through
        // to the resumed state.
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** The login page on show, printed. */
    private static View page(LoginActivity login) {
        // Runs pending main-looper work so that fragment transactions are committed before the
        // visible fragment is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                System.out.println("screen: login page " + fragment.getClass().getSimpleName());
                return fragment.getView();
            }
        }
        throw new AssertionError("no login page shows");
    }

    /**
     * Polls the condition about every 20 ms for at most 10 seconds. Before each sleep it idles the
     * main looper, so callbacks and commits posted there run on this thread.
     */
    private static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // The timeout AssertionError is an Error and not an Exception, so it passes through
            // unchanged; only exceptions thrown by the condition or by the sleep are wrapped here.
            throw new AssertionError(e);
        }
    }
}
