/*
 * Checks AddSubAccountDialog both as the SDK shows it after a login and when the dialog is built
 * directly. setUp creates a server account and logs in once to keep its UserInfo. logIn then
 * replays a game-side login with that user as the only saved one: it starts LoginActivity from the
 * intent TalleRelSDK.login fires and returns the dialog, if one is showing. altState writes
 * "altstate" into the server config and reloads it, so the next login sees whether sub-accounts
 * are on. confirm types a name and taps confirm.
 */
package com.tallerel.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tallerel.sdk.TestSdk;
import com.tallerel.sdk.api.OnLoginListener;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.entity.SubAccountInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserRepository;
import com.tallerel.sdk.request.ConfigRequest;
import com.tallerel.sdk.request.PasswordLoginRequest;
import com.tallerel.sdk.request.SubAccountRequest;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platformserver.Account;
import platformserver.PlatformServer;

/** Adding a sub-account: offered after a login when the config turns sub-accounts on, named in AddSubAccountDialog. */
@RunWith(RobolectricTestRunner.class)
public class AddSubAccountTest {
    private Account account;
    /**
     * The login result from setUp. logIn saves it back as the only stored user before each
     * replayed login.
     */
    private UserInfo user;

    @Before
    public void setUp() {
        TestSdk.init();
        account = PlatformServer.state().addAccount("sub" + System.nanoTime() % 100000000, "secret1", "");
        // Only the UserInfo is kept here; nothing is saved as the current user.
        user = new PasswordLoginRequest().loginWithPassword(account.username, "secret1", "", "").getUserInfo();
    }

    private static void altState(int state) {
        PlatformServer.state().config.addProperty("altstate", state);
        // The SDK sees the new value only after this reload succeeds.
        assertTrue(new ConfigRequest().loadConfig().isSuccess());
    }

    private static void confirm(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(ResIds.ResourceId.et_sub_account_name)).setText(name);
        dialog.findViewById(ResIds.ResourceId.btn_confirm).performClick();
        // Runs the click's posted work, so toasts and the dialog's state can be checked right
        // after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game logs in (the saved account by its token); returns the dialog on show afterwards, if any. */
    private Dialog logIn() {
        // Logging out and clearing LoginActivity.isShowing let a second call in the same test open
        // LoginActivity again.
        TalleRelSDK.logout();
        LoginActivity.isShowing = false;
        // The saved user list is emptied and only this user is added, so the login has exactly one
        // account to use.
        for (UserInfo u : UserRepository.getUserList()) UserRepository.removeUser(u.getUserId());
        UserRepository.saveUserInfo(user);
        // Not logged out, privacy agreed and permissions not denied, with the permissions granted
        // below, so the flow doesn't stop on any of those steps.
        LoginSettings.getInstance().setLoggedOut(false);
        LoginSettings.getInstance().setAgreedPrivacy(true);
        LoginSettings.getInstance().setPermissionDenied(false);
        shadowOf(TestSdk.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String[] uid = {null};
        TalleRelSDK.login(game, new OnLoginListener() {
            public void onLoginSuccess(String userId, String token, int ext) { uid[0] = userId; }
            public void onLoginFailed(String msg) { }
        });
        Intent[] started = {null};
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // removes it once it is read.
        TestSdk.waitFor(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        // Robolectric does not launch the activity from the intent itself, so the test builds
        // LoginActivity from it.
        Robolectric.buildActivity(LoginActivity.class, started[0]).setup();
        TestSdk.waitFor(() -> uid[0] != null);
        TestSdk.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null both when no dialog appeared and when the latest dialog is of another kind or
        // already closed.
        return dialog instanceof AddSubAccountDialog && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void aLoginWithSubAccountsOnOffersToAddOne() {
        try {
            altState(0);
            // With altstate 0, no dialog follows the login.
            assertNull(logIn());
            altState(1);
            Dialog dialog = logIn();
            confirm(dialog, "alt one");
            TestSdk.waitFor(() -> !dialog.isShowing());
            assertEquals("添加小号成功", ShadowToast.getTextOfLatestToast());
            // The server stored the name on the account's first sub-account.
            assertEquals("alt one", account.subAccounts.get(0).get("name").getAsString());
        } finally {
            // Reset even when the test fails, so other tests start with sub-accounts off.
            altState(0);
        }
    }

    @Test
    public void theNameIsOneToEightCharactersAndTheAddedOneGoesToTheListener() {
        // With no current user, the first real submit is refused by the server.
        UserManager.clearUser();
        SubAccountInfo[] added = {null};
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Built directly. The listener receives the SubAccountInfo of the added sub-account.
        AddSubAccountDialog dialog = new AddSubAccountDialog(game, info -> added[0] = info);
        dialog.show();
        // An empty name is refused with a toast.
        confirm(dialog, "");
        assertEquals("请输入小号名称", ShadowToast.getTextOfLatestToast());
        // A ninth character is not taken.
        confirm(dialog, "ninechars");
        // The field keeps at most eight characters, so "ninechars" is stored as "ninechar", and
        // that is the name submitted.
        assertEquals("ninechar", ((EditText) dialog.findViewById(ResIds.ResourceId.et_sub_account_name)).getText().toString());
        // Nobody logged in: the server refuses, the dialog stays and the listener hears nothing.
        TestSdk.waitFor(() -> "Not logged in".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertNull(added[0]);
        assertTrue(account.subAccounts.isEmpty());

        UserManager.saveUser(user);
        // With the user saved, the same name is accepted: the listener gets it and the dialog
        // closes.
        confirm(dialog, "ninechar");
        TestSdk.waitFor(() -> added[0] != null);
        assertFalse(dialog.isShowing());
        assertEquals("ninechar", added[0].getName());
        // Reads the sub-account back by the altId the server assigned, to show the name was
        // stored.
        SubAccountRequest read = new SubAccountRequest().requestByAltId(account.subAccounts.get(0).get("altId").getAsString());
        assertEquals("ninechar", read.getSubAccountInfo().getName());
    }
}
