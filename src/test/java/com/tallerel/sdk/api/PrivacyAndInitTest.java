/*
 * Drives TalleRelSDK.login from a game activity through every step that can come before the login
 * page, checked under Robolectric against the in-process PlatformServer. Each test calls start(),
 * then changes settings() or a server config entry, calls login, and walks the dialogs and
 * activities that appear using the statically imported helpers dialog, click, type, next and
 * started. Dialog steps idle the main looper before reading ShadowDialog.getLatestDialog(),
 * because work queued by the last action may be what shows the dialog.
 */
package com.tallerel.sdk.api;

import static com.tallerel.sdk.api.LoginFlowTest.*;
import static com.tallerel.sdk.TestSdk.*;
import static org.junit.Assert.*;
import static platformserver.PlatformServer.state;
import static com.tallerel.sdk.support.util.ResIds.ResourceId.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tallerel.framework.FwManager;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.permission.PermissionActivity;
import com.tallerel.sdk.request.PasswordLoginRequest;
import com.tallerel.sdk.ui.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.time.Duration;

import platformserver.PlatformServer;

/** What comes before the login pages: init and config, privacy consent, permissions and loginNow's branches. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndInitTest {

    /**
     * Sends a full press, down then up, because an Activity's default back handling acts on the
     * key-up event; a lone ACTION_DOWN would not close the page.
     */
    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Idles first so a dialog queued by the previous action is shown, then returns the newest
     * dialog's decor view for findViewById lookups; if no dialog was ever shown, this throws
     * NullPointerException.
     */
    static View dialog() {
        idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void initThenLoginWaitsForTheConfig() {
        start();
        assertTrue(SdkManager.isInitialized());
        assertEquals(app(), FwManager.getContext());
        assertNotNull(SdkManager.getOaid());
        // The config entry is set to -1 before login so the final assertion can tell that the
        // config loaded during login replaced it; the test expects 0 afterwards.
        SdkConfigHolder.getInstance().setReportStatisByApp(-1);
        TalleRelSDK.login(gameActivity, new Game());
        idle();
        // While the config loads, login shows a ProgressDialog, and it then goes on to
        // LoginActivity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        started(LoginActivity.class);
        assertEquals(0, SdkConfigHolder.getInstance().getReportStatisByApp());
    }

    @Test
    public void privacyDialogLinkAgreeAndRefuse() {
        start();
        settings().setAgreedPrivacy(false);
        Boolean[] agreed = new Boolean[1];
        TalleRelSDK.setOnPrivacyListener(a -> agreed[0] = a);
        String userUrl = PlatformServer.fileUrl("html/user.html");
        TalleRelSDK.login(gameActivity, new Game(), "1", userUrl, PlatformServer.fileUrl("html/privacy.html"));
        View dialog = dialog();
        // The first clickable span in the privacy text is the user-agreement link, so clicking it
        // must start GameWebActivity with userUrl as its web_url extra.
        TextView text = dialog.findViewById(tvPrivacy);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals(userUrl, started(GameWebActivity.class).getStringExtra("web_url"));
        // Agreeing stores the consent, starts LoginActivity, tells the listener true and closes
        // the dialog.
        click(dialog, btn_confirm);
        assertTrue(settings().isAgreedPrivacy());
        started(LoginActivity.class);
        assertEquals(Boolean.TRUE, agreed[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // In the second round consent is cleared and the listener set again, because login hands
        // it out once; this time login gets no privacy url.
        settings().setAgreedPrivacy(false);
        TalleRelSDK.setOnPrivacyListener(a -> agreed[0] = a);
        TalleRelSDK.login(gameActivity, new Game(), "1", userUrl);
        // Refusing reports false and kills the process. Robolectric only records the kill, so the
        // test goes on and must clear the record for the tests after it.
        click(dialog(), btn_cancel);
        assertEquals(Boolean.FALSE, agreed[0]);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(settings().isAgreedPrivacy());
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void permissionsGrantedOrDeniedBothGoOnToLogin() {
        start();
        // Both permissions are denied up front, so login must ask for them through
        // PermissionActivity before going on.
        String[] wanted = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        shadowOf(app()).denyPermissions(wanted);
        // In the first round storage is granted (0 is PERMISSION_GRANTED) and phone state is
        // refused (-1 is PERMISSION_DENIED); in the second both are refused. Either way the
        // activity finishes and LoginActivity starts, and isPermissionDenied follows the first
        // entry: false, then true.
        for (int[] answer : new int[][]{{0, -1}, {-1, -1}}) {
            TalleRelSDK.login(gameActivity, new Game());
            PermissionActivity ask = next(PermissionActivity.class);
            assertArrayEquals(wanted, shadowOf(ask).getLastRequestedPermission().requestedPermissions);
            // Delivers the system's answer by calling the callback directly, with the request code
            // 0x1001 that the activity checks.
            ask.onRequestPermissionsResult(0x1001, wanted, answer);
            assertTrue(ask.isFinishing());
            started(LoginActivity.class);
            assertEquals(answer[0] == -1, settings().isPermissionDenied());
        }
        // After the refused round, a third login goes straight on to LoginActivity.
        TalleRelSDK.login(gameActivity, new Game());
        started(LoginActivity.class);
    }

    @Test
    public void noticesThenIdentityCarriedByTheLogin() {
        state().addAccount("ivan", "pw9", "");
        start();
        // With iscloseautologin set to 1, login shows the real-name prompt and then the age
        // notice, each dismissed by its confirm button.
        config(null, "iscloseautologin", 1);
        Game game = new Game();
        TalleRelSDK.login(gameActivity, game);
        assertEquals("Please verify your real name.", text(dialog(), tv_content));
        click(dialog(), btn_confirm);
        assertEquals("This game is for players aged 16 and over.", text(dialog(), tv_content));
        click(dialog(), btn_confirm);
        // Identity collection runs before the login page. A confirm with only the ID number brings
        // up the toast asking for a real name, so the name is typed and confirm pressed again.
        View identity = root(next(IdentityCollectBeforeRegisterActivity.class));
        type(identity, idcard_input, "110101199003071234");
        click(identity, confirm_button);
        assertEquals("请输入真实姓名", toast());
        type(identity, name_input, "Zhang San");
        click(identity, confirm_button);
        LoginActivity login = next(LoginActivity.class);
        assertTrue(settings().isRealNameVerified());
        // Switches to the account page and logs in with the stored password. The server's account
        // record then holds the name entered before login, which shows that the identity travelled
        // with the login.
        click(page(login), account_link);
        type(page(login), account_input, "ivan");
        type(page(login), password_input, "pw9");
        click(page(login), login_button);
        assertLoggedIn(game, "ivan");
        assertEquals("Zhang San", state().findByName("ivan").realName);
    }

    @Test
    public void identityFirstOrPage16AndLeavingTellsTheGame() {
        start();
        // With idCollectBeforeRegister on, login opens the identity page first. Backing out
        // finishes it and reports a failure to the game; that report arrives later, hence waitFor.
        config("idconf", "idCollectBeforeRegister", 1);
        Game game = new Game();
        TalleRelSDK.login(gameActivity, game);
        Activity identity = next(IdentityCollectBeforeRegisterActivity.class);
        back(identity);
        waitFor(() -> game.failed != null);
        assertTrue(identity.isFinishing());

        // With the entry off and registerMode 1, login opens LoginActivity directly with loginType
        // 16 and the one-key link visible. game.failed is reset first so the second wait is not
        // satisfied by the first failure.
        config("idconf", "idCollectBeforeRegister", 0);
        config("idconf", "registerMode", 1);
        game.failed = null;
        LoginActivity login = login(game);
        assertEquals(16, login.getIntent().getIntExtra("loginType", -1));
        assertTrue(page(login).findViewById(one_key_link).isShown());
        back(login);
        waitFor(() -> game.failed != null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void boxAppAuthorisation() {
        state().addAccount("judy", "pw10", "");
        start();
        // With isreprotstatisbyapp set to 1 and no stored authorisation, login offers to authorise
        // through the installed box app.
        config(null, "isreprotstatisbyapp", 1);
        settings().setBoxAuthorized(false);
        // The package gets a launcher activity, that is an ACTION_MAIN filter with
        // CATEGORY_LAUNCHER, so the SDK can resolve and start its main entry.
        PackageInfo box = new PackageInfo();
        box.packageName = "com.btshidai.android";
        box.versionCode = 1030;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(box);
        ComponentName main = new ComponentName(box.packageName, box.packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        Game game = new Game();
        TalleRelSDK.login(gameActivity, game);
        click(dialog(), tv_auth);
        assertEquals(main, shadowOf(app()).getNextStartedActivity().getComponent());
        // Plays the box app's reply: a broadcast naming this app's package and carrying the JSON
        // of user info obtained from a real password login against the server.
        app().sendBroadcast(new Intent("com.btshidai.android.ACTION_AUTH_RESULT")
                .putExtra("packageName", app().getPackageName())
                .putExtra("userInfo", new PasswordLoginRequest().loginWithPassword("judy", "pw10", null, null).getUserInfo().toJson()));
        // Runs the clock three seconds ahead so the delayed work that follows the reply has run
        // before LoginActivity is expected.
        idleFor(Duration.ofSeconds(3));
        next(LoginActivity.class);
        assertLoggedIn(game, "judy");
        assertTrue(settings().isBoxAuthorized());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
