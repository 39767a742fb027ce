/*
 * Opens GameWebActivity under Robolectric with the RecordingWebView shadow and checks how it
 * treats platform pages and outside pages. A platform page URL is built from
 * ApiEndpoints.getBaseUrl with its trailing "/?" removed; the activity must append common
 * parameters to it, register a JavaWebExternal bridge as "XW", and answer that bridge with the
 * logged-in user. After the WebView moves to an outside URL the same bridge returns empty strings
 * until onPageStarted reports the platform page again. Each test logs in through
 * FloatViewTest.loginAndShow and clears the user at the end.
 */
package com.tallerel.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.tallerel.sdk.TestSdk;
import com.tallerel.sdk.business.net.ApiEndpoints;
import com.tallerel.sdk.common.helper.FloatViewTest;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.support.util.ResIds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** A platform page in GameWebActivity: common parameters on its URL, the title, and the "XW" bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameWebTest.RecordingWebView.class)
public class GameWebTest {

    /** The WebView, also noting whether remote debugging was switched on and whether it went back off the UI thread. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Both flags are static so the test can read them through the class without holding the
         * shadow instance.
         */
        static boolean debugging;
        static boolean backOffUiThread;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }

        @Implementation
        @Override
        protected void goBack() {
            // The OR keeps the flag set once any goBack has run off the main looper, even if later
            // calls run on it.
            backOffUiThread |= Looper.myLooper() != Looper.getMainLooper();
            // The shadow's own goBack still runs, so history and getUrl change as after a real
            // back.
            super.goBack();
        }
    }

    @Test
    public void loadsPlatformPageAndAnswersBridge() throws Exception {
        FloatViewTest.loginAndShow("web_user");
        // Drops the "/?" the base URL ends with, then appends the page path.
        String page = ApiEndpoints.getBaseUrl().replace("/?", "") + "/html/help.html";
        Intent intent = new Intent(TestSdk.app(), GameWebActivity.class).putExtra("web_url", page);
        GameWebActivity activity = Robolectric.buildActivity(GameWebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(ResIds.ResourceId.webView);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The loaded URL must be the page plus "?" and at least one more character, that is, a
        // non-empty query of common parameters.
        assertTrue(loaded.startsWith(page + "?"));
        assertTrue(loaded.length() > page.length() + 1);
        // The title bar starts with the activity's fixed placeholder text.
        assertEquals("加载中", ((TextView) activity.findViewById(ResIds.ResourceId.titleText)).getText().toString());

        // The page asks for the user through the bridge and gets the logged-in account.
        GameWebActivity.JavaWebExternal bridge = (GameWebActivity.JavaWebExternal) shadowOf(webView).getJavascriptInterface("XW");
        // getUserInfo returns JSON text whose username is the logged-in account.
        assertEquals("web_user", new JSONObject(bridge.getUserInfo()).getString("username"));

        // The page hides the title bar: the bar goes, the page stays.
        bridge.showTitle(0);
        // The main looper is idled because the bridge's change to the views can be posted to the
        // UI thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.findViewById(ResIds.ResourceId.backButton).isShown());
        assertTrue(webView.isShown());

        // An outside page gets no common parameters; "finish" closes the page.
        GameWebActivity other = Robolectric.buildActivity(GameWebActivity.class,
                new Intent(TestSdk.app(), GameWebActivity.class).putExtra("web_url", "https://example.org/a")).setup().get();
        // The outside URL is loaded exactly as given, with no query appended.
        assertEquals("https://example.org/a", shadowOf((WebView) other.findViewById(ResIds.ResourceId.webView)).getLastLoadedUrl());
        assertFalse(other.isFinishing());
        ((GameWebActivity.JavaWebExternal) shadowOf((WebView) other.findViewById(ResIds.ResourceId.webView))
                .getJavascriptInterface("XW")).finish();
        // Calling finish() on the bridge ends the activity.
        assertTrue(other.isFinishing());
        UserManager.clearUser();
    }

    @Test
    public void outsidePageGetsNoPrivateDataAndGoesBackOnUiThread() throws Exception {
        FloatViewTest.loginAndShow("web_user2");
        String page = ApiEndpoints.getBaseUrl().replace("/?", "") + "/html/help.html";
        GameWebActivity activity = Robolectric.buildActivity(GameWebActivity.class,
                new Intent(TestSdk.app(), GameWebActivity.class).putExtra("web_url", page)).setup().get();
        // A release build (not debuggable) leaves remote debugging off.
        assertFalse(RecordingWebView.debugging);
        WebView webView = activity.findViewById(ResIds.ResourceId.webView);
        GameWebActivity.JavaWebExternal bridge = (GameWebActivity.JavaWebExternal) shadowOf(webView).getJavascriptInterface("XW");
        // The platform page is put into the shadow's history so goBack later has an entry to
        // return to.
        shadowOf(webView).pushEntryToHistory(page);

        // The user follows a link to an outside page: the bridge gives it no user, device or common data.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/b");
        // The client callback tells the activity about the outside URL, and the history push makes
        // it the current entry for getUrl and goBack.
        shadowOf(webView).pushEntryToHistory("https://example.org/b");
        assertEquals("", bridge.getUserInfo());
        assertEquals("", bridge.getDeviceInfo());
        assertEquals("", bridge.getCommonParam());

        // Its script calls goBack on the bridge thread; the WebView goes back on the UI thread.
        Thread bridgeThread = new Thread(bridge::goBack);
        bridgeThread.start();
        bridgeThread.join();
        // Idling the main looper runs whatever goBack posted there before the flag and the URL are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RecordingWebView.backOffUiThread);
        // After going back the WebView shows the platform page again.
        assertEquals(page, webView.getUrl());

        // Back on the platform page, the bridge answers it again.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);
        // Once onPageStarted reports the platform page, the bridge gives the user again.
        assertEquals("web_user2", new JSONObject(bridge.getUserInfo()).getString("username"));
        UserManager.clearUser();
    }
}
