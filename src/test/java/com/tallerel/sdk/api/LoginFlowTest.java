/*
 * Runs the SDK's login screens end to end under Robolectric. Each test starts from a reset SDK and
 * server, calls TalleRelSDK.login with a Game listener, and drives the page on show by typing into
 * and clicking its real views. It then checks the server state, the saved users and what the
 * listener heard. The helpers find the visible fragment page, wait for activities the SDK starts,
 * lay out account lists so their rows exist, and read SMS codes from the server. Server config
 * changes are undone by start, which writes back the defaults copied on the first run.
 */
package com.tallerel.sdk.api;

import static com.tallerel.sdk.TestSdk.*;
import static org.junit.Assert.*;
import static platformserver.PlatformServer.state;
import static com.tallerel.sdk.support.util.ResIds.ResourceId.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.base.util.SdkEnvironment;
import com.tallerel.sdk.common.helper.FloatViewHelper;
import com.tallerel.sdk.common.user.*;
import com.tallerel.sdk.request.*;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.ui.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import platformserver.PlatformServer;

/** Each login page from TalleRelSDK.login as a game calls it, through the real views, to the game's listener. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Copy of the server config taken on the first start; each later start writes it back over the
     * live config.
     */
    private static JsonObject defaults;
    /**
     * The activity from the latest start, used as the caller of login.
     */
    static Activity gameActivity;

    /** The game's listener; it counts the LOGIN_SUCCESS broadcasts. */
    static final class Game extends BroadcastReceiver implements OnLoginListener {
        String uid, token, failed;
        /**
         * ext stays -1 until a success arrives. broadcasts is compared to 1, so each login needs a
         * new Game.
         */
        int ext = -1, broadcasts;

        Game() {
            // Registers as soon as it is built, so only broadcasts sent after construction are
            // counted.
            BroadcastUtil.registerReceiver(this, new IntentFilter("com.tallerel.sdk.LOGIN_SUCCESS"));
        }

        public void onLoginSuccess(String uid, String token, int ext) {
            this.uid = uid;
            this.token = token;
            this.ext = ext;
        }

        public void onLoginFailed(String msg) {
            failed = msg;
        }

        public void onReceive(Context context, Intent intent) {
            broadcasts++;
        }
    }

    /** A fresh start on the default config: nobody logged in or saved, permissions granted, privacy agreed. */
    static Activity start() {
        JsonObject config = state().config;
        if (defaults == null) defaults = config.deepCopy();
        // Writes a fresh copy of each default value, so later edits to the live config never
        // change the defaults.
        defaults.entrySet().forEach(e -> config.add(e.getKey(), e.getValue().deepCopy()));
        init();
        // Joins any SdkStarter thread so its start-up work is done before the session and settings
        // are reset below.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("SdkStarter".equals(t.getName())) try { t.join(); } catch (InterruptedException ignored) { }
        }
        TalleRelSDK.logout();
        // Resets the static isShowing flag, which a login screen from an earlier test may have
        // left set.
        LoginActivity.isShowing = false;
        // Removes every saved account, so accounts from earlier tests cannot change which page
        // login opens.
        for (UserInfo u : UserRepository.getUserList()) UserRepository.removeUser(u.getUserId());
        settings().setLoggedOut(false);
        settings().setAgreedPrivacy(true);
        settings().setPermissionDenied(false);
        settings().setRealNameVerified(false);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Drains activities started earlier, so started() sees only the ones started from here on.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        return gameActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The game calls login and the login screen opens. */
    static LoginActivity login(Game game) {
        TalleRelSDK.login(gameActivity, game);
        return next(LoginActivity.class);
    }

    /** Sets a config value on the server and loads the config again. */
    static void config(String object, String key, int value) {
        // A null object sets a top-level key; otherwise the key goes into that nested object, as
        // in config("idconf", "loginMode", 0). The reload then runs on this thread and must
        // succeed, so later logins read the new value.
        JsonObject config = state().config;
        (object == null ? config : config.getAsJsonObject(object)).addProperty(key, value);
        assertTrue(new ConfigRequest().loadConfig().isSuccess());
    }

    /** Waits for the next activity the SDK starts and checks its class. */
    static Intent started(Class<?> cls) {
        Intent[] started = new Intent[1];
        // Takes the first intent started since the last one read, so an unexpected activity fails
        // the class check.
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    static <T extends Activity> T next(Class<T> cls) {
        // Builds the activity from the real intent so it gets the extras the SDK put in.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The login page on show. */
    static View page(LoginActivity login) {
        // Idling first commits pending fragment changes, so the page returned is the one a click
        // just switched to.
        idle();
        for (Fragment f : login.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f.getView();
        throw new AssertionError("no page shows");
    }

    static LoginSettings settings() {
        return LoginSettings.getInstance();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    static CharSequence toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        // Tapping a view that is not shown fails, so a click can never reach a hidden button.
        assertTrue(root.findViewById(id).isShown());
        root.findViewById(id).performClick();
        idle();
    }

    /** Taps the row of a saved account in a list. */
    static void pick(View page, int row) {
        RecyclerView list = page.findViewById(recycler_view);
        // Without a layout pass the list has no child rows; an exact 600 by 600 layout creates
        // them, so getChildAt(row) finds the row.
        int size = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 600, 600);
        list.getChildAt(row).performClick();
    }

    /** An account saved on the device as an earlier start left it. */
    static UserInfo saved(String username, String password, String token) {
        // The account logs in through the real password request, so it carries a token the server
        // issued.
        UserInfo user = new PasswordLoginRequest().loginWithPassword(username, password, null, null).getUserInfo();
        // null keeps that token; any other value replaces it, such as an empty or forged token.
        if (token != null) user.setToken(token);
        UserRepository.saveUserInfo(user);
        return user;
    }

    /** The code sent to the phone, once the page counts down to the next one. */
    static String sms(View page, String phone) {
        // Waits until the code button turns disabled as its countdown starts, then reads the code
        // the server recorded.
        waitFor(() -> !page.findViewById(get_code_button).isEnabled());
        return PlatformServer.getSmsCode(phone);
    }

    /** The game heard the account's id and a token the server issued, the user is saved and LOGIN_SUCCESS went out. */
    static void assertLoggedIn(Game game, String username) {
        // settle lets the broadcast and the saving finish after the listener has been called.
        waitFor(() -> game.uid != null);
        settle();
        assertEquals(state().findByName(username).userId, game.uid);
        assertEquals(game.uid, state().tokens.get(game.token));
        assertEquals(game.uid, UserRepository.getLastUser().getUserId());
        assertEquals(game.token, UserRepository.getLastUser().getToken());
        assertEquals(game.uid, UserManager.getUserId());
        assertEquals(1, game.broadcasts);
        assertNull(game.failed);
    }

    @Test
    public void expiredLastUserOpensPage17WithTheDropdown() {
        state().addAccount("bob17", "pw", "");
        state().addAccount("alice17", "secret1", "");
        start();
        saved("bob17", "pw", null);
        // Saved last and with an empty token, this account is the last user: its name fills the
        // field and it does not log in by token.
        saved("alice17", "secret1", "");
        Game game = new Game();
        LoginActivity login = login(game);
        View page = page(login);
        assertEquals("alice17", text(page, account_input));
        click(page, dropdown_icon);
        // Row 1 of the dropdown list is the other saved account.
        pick(shadowOf(app()).getLatestPopupWindow().getContentView(), 1);
        assertEquals("bob17", text(page, account_input));
        type(page, account_input, "alice17");
        click(page, login_button);
        // An empty password is caught on the page with a toast.
        assertEquals("请输入密码", toast());
        type(page, password_input, "wrong");
        click(page, login_button);
        waitFor(() -> "Wrong account or password".equals(toast()));
        type(page, password_input, "secret1");
        click(page, login_button);
        assertLoggedIn(game, "alice17");
        // A successful login finishes the login activity.
        assertTrue(login.isFinishing());
    }

    @Test
    public void lastUserByTokenThenPage16AfterLogoutThenPage19AfterARefusedToken() {
        state().addAccount("dave", "pw4", "");
        state().addAccount("erin", "pw5", "");
        start();
        saved("dave", "pw4", null);
        Game game = new Game();
        // The tip is checked while holding the server state's lock, so server code that
        // synchronizes on that state cannot finish the login first.
        synchronized (state()) {
            assertTrue(page(login(game)).findViewById(tip_layout).isShown());
        }
        assertLoggedIn(game, "dave");

        // Page 16: a refused token is cleared from its row, so a second tap opens page 17 with the name.
        TalleRelSDK.logout();
        // A forged token makes the server refuse this account's token login.
        saved("erin", "pw5", "forged");
        LoginActivity login = login(game = new Game());
        settle();
        pick(page(login), 0);
        waitFor(() -> "Login expired, please log in again".equals(toast()));
        pick(page(login), 0);
        assertEquals("erin", text(page(login), account_input));
        // A full back press, key down then key up, leaves this login screen.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        login = login(game = new Game());
        settle();
        // Row 1 is the account with a working token, which logs in at once.
        pick(page(login), 1);
        assertLoggedIn(game, "dave");

        saved("erin", "pw5", "forged");
        LoginActivity again = login(game = new Game());
        // This time the page with other_login_link shows, and nothing logs in by itself.
        waitFor(() -> page(again).findViewById(other_login_link) != null);
        assertNull(game.uid);
        pick(page(again), 1);
        assertLoggedIn(game, "dave");
    }

    @Test
    public void phoneLoginWithPasswordOrCode() {
        state().addAccount("frank", "pw6", "13900000020");
        start();
        Game game = new Game();
        LoginActivity login = login(game);
        click(page(login), phone_link);
        View page = page(login);
        type(page, phone_input, "13900000020");
        click(page, get_code_button);
        type(page, code_input, sms(page, "13900000020"));
        type(page, password_input, "wrong");
        click(page, login_button);
        waitFor(() -> "Wrong phone or password".equals(toast()));
        // Moves the main looper's clock 61 s ahead, past the code button's countdown, so the
        // button can be tapped again.
        idleFor(Duration.ofSeconds(61));
        click(page, get_code_button);
        type(page, code_input, sms(page, "13900000020"));
        // With a valid code the password field is cleared, so the second login goes by code alone.
        type(page, password_input, "");
        click(page, login_button);
        assertLoggedIn(game, "frank");
    }

    @Test
    public void oneKeyAccountShownSavedAndPasswordChanged() {
        start();
        // Auto-register on and loginMode 0 make login create an account without showing a page.
        config(null, "isautoregister", 1);
        config("idconf", "loginMode", 0);
        Game game = new Game();
        login(game);
        waitFor(() -> game.uid != null);
        String name = UserManager.getUsername();
        assertLoggedIn(game, name);
        // The success for this created account carries ext 1.
        assertEquals(1, game.ext);
        GetAllotAccountSuccessActivity shown = next(GetAllotAccountSuccessActivity.class);
        assertEquals(game.uid, text(root(shown), uidText));
        assertEquals(name, text(root(shown), nameText));
        // A second later, a JPEG named after the account must exist in the screenshot directory.
        idleFor(Duration.ofSeconds(1));
        assertTrue(new File(SdkEnvironment.screenshotDir + name + ".jpg").exists());
        click(root(shown), modifyPwdButton);
        View modify = root(next(ModifyAllotPwdActivity.class));
        type(modify, passwordInput, "newpass");
        type(modify, phoneInput, "13900000016");
        click(modify, sendCodeButton);
        waitFor(() -> PlatformServer.getSmsCode("13900000016") != null);
        type(modify, codeInput, PlatformServer.getSmsCode("13900000016"));
        click(modify, submitButton);
        // The account screen finishes once the change is submitted.
        waitFor(shown::isFinishing);
        assertEquals("newpass", state().findByName(name).password);
        assertEquals("13900000016", state().findByName(name).phone);
        // The new phone reaches both the server and the current user held by UserManager.
        assertEquals("13900000016", UserManager.getCurrentUser().getPhone());
    }

    @Test
    public void registerThenPage17FilledIn() {
        start();
        Game game = new Game();
        LoginActivity login = login(game);
        click(page(login), register_link);
        View page = page(login);
        // A phone number is used as the account name.
        type(page, account_input, "13800000022");
        click(page, get_code_button);
        type(page, code_input, sms(page, "13800000022"));
        type(page, password_input, "mypass");
        click(page, confirm_button);
        waitFor(() -> page(login).findViewById(login_button) != null);
        // After registering, the login page shows with the new name filled in, and one tap logs
        // in.
        assertEquals("13800000022", text(page(login), account_input));
        click(page(login), login_button);
        assertLoggedIn(game, "13800000022");
    }

    @Test
    public void forgotPassword() {
        state().addAccount("grace", "old", "13700000021");
        start();
        Game game = new Game();
        LoginActivity login = login(game);
        click(page(login), forgot_link);
        View page = page(login);
        // The code goes to the phone of the account found by this name.
        type(page, account_input, "grace");
        click(page, get_code_button);
        type(page, code_input, sms(page, "13700000021"));
        type(page, password_input, "fresh1");
        click(page, confirm_button);
        // Confirming the reset also logs in, with no tap on login.
        assertLoggedIn(game, "grace");
        assertEquals("fresh1", state().findByName("grace").password);
    }

    @Test
    public void wechatOnlyThenLoginSingleThenLogout() {
        start();
        // With this flag the page offers wechat_button, and a tap on it logs in an account the
        // test never created.
        TalleRelSDK.getSdkConfig().setIsLoginOnlyWechat(true);
        Game game = new Game();
        click(page(login(game)), wechat_button);
        waitFor(() -> game.uid != null);
        assertLoggedIn(game, UserManager.getUsername());

        state().addAccount("henry", "pw8", "");
        Game single = new Game(), unknown = new Game();
        // loginSingle logs in by name alone, with no page.
        TalleRelSDK.loginSingle("henry", single);
        assertLoggedIn(single, "henry");
        TalleRelSDK.loginSingle("nobody", unknown);
        waitFor(() -> unknown.failed != null);

        TalleRelSDK.showFloatView(gameActivity);
        idle();
        assertTrue(FloatViewHelper.isFloatViewVisible());
        boolean[] told = new boolean[1];
        // The listener is cleared right after the call so it cannot fire in later tests.
        TalleRelSDK.setOnLogoutListener(() -> told[0] = true);
        TalleRelSDK.logout();
        TalleRelSDK.setOnLogoutListener(null);
        assertTrue(told[0]);
        assertFalse(UserManager.isLoggedIn());
        // Logout also hides the float view shown above.
        assertFalse(FloatViewHelper.isFloatViewVisible());
    }
}
