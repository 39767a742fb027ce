/*
 * Logs a user in through the plug-in, enters a role, and opens the VIP dialog through the listener
 * SdkManager holds. It then calls the JavaScript bridge object directly, as the page's script
 * would. Each bridge getter returns a JSON string built from the logged-in user, the role, the SDK
 * version or device data. The last calls log out through the bridge and close the dialog.
 */
package com.seldalor.vip_unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.host.HostProgram;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.tallerel.sdk.TestSdk;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.core.SdkManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platformserver.Account;
import platformserver.PlatformServer;

/** The VIP page opened from the SDK's VIP entry, and its "UnionSDK" bridge answering for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class VipBridgeTest {

    @Test
    public void vipPageBridgeAnswersForTheLoggedInUser() throws Exception {
        // Reinitialises the shared SDK and logs out, so no session from an earlier test is reused.
        TestSdk.init();
        TalleRelSDK.logout();
        HostProgram host = new HostProgram(TestSdk.app(), new JSONObject().put("appId", 1001L).put("appKey", "test-key"));
        host.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host.getPlugin().onCreate(activity);
        Account account = PlatformServer.state().addAccount("vip_user", "secret1", "");
        host.getPlugin().loginSingle(activity, "vip_user");
        TestSdk.waitFor(() -> host.getLoginUser() != null);
        RoleInfo role = new RoleInfo();
        role.setRoleId("r9");
        // The role id r9 is what getRoleInfo must return later.
        host.getPlugin().onEnterGame(role);

        // The float menu's VIP item calls the listener the plug-in registered through OpenVipController.
        SdkManager.getVipListener().onOpenVip();
        TestSdk.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The WebView's id is looked up by name in the dialog's package, not through ResIds.
        WebView webView = dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("webView", "id", dialog.getContext().getPackageName()));
        assertEquals(PlatformServer.fileUrl("html/vip.html?isFloat=1"), shadowOf(webView).getLastLoadedUrl());

        // The bridge is the object registered under the name UnionSDK, so calling its methods here
        // matches what the page's script can call.
        CommonJsInterface bridge = (CommonJsInterface) shadowOf(webView).getJavascriptInterface("UnionSDK");
        JSONObject user = new JSONObject(bridge.getUserInfo());
        assertEquals(account.userId, user.getString("union_user_id"));
        assertEquals(account.userId, new JSONObject(bridge.getAddicaionInfo()).getString("userId"));
        assertEquals("r9", new JSONObject(bridge.getRoleInfo()).getString("role_id"));
        assertEquals("1.0.0", new JSONObject(bridge.getDebugInfo()).getString("sdkVersion"));
        JSONObject params = new JSONObject(bridge.getPublicParams());
        // The public params nest the user id under "other" and device data such as the OAID under
        // "device".
        assertEquals(account.userId, params.getJSONObject("other").getString("union_user_id"));
        assertFalse(params.getJSONObject("device").getString("oaid").isEmpty());
        // copyText puts the text on the system clipboard, which is read back through the
        // activity's ClipboardManager.
        bridge.copyText("code-1");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-1", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // The page's logout logs out of the SDK for real: the host hears it and the session is gone.
        bridge.forceLogout();
        TestSdk.settle();
        assertEquals(1, host.getLogoutCount());
        assertNull(BaseSdkInfo.getInstance().getSdkUserInfo());
        // After logout getUserInfo returns an empty string, not JSON.
        assertEquals("", bridge.getUserInfo());
        // dismiss on the bridge closes the dialog that holds the page.
        bridge.dismiss();
        assertFalse(dialog.isShowing());
    }
}
