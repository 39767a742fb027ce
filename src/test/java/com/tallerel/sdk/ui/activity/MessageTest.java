/*
 * Checks the notice that comes with the login answer. loginWithNotice puts a notice on the server
 * state, logs an account in, lets the SDK settle, and returns the MessageActivity intent it
 * started. The test then builds that activity several times from one intent, so whether it stays
 * open depends on what the activity recorded about the push id and on the notice's showMode and
 * clickAction.
 */
package com.tallerel.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallerel.sdk.TestSdk;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.request.PasswordLoginRequest;
import com.tallerel.sdk.support.util.ResIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

/** A notice pushed with the login answer, shown in MessageActivity once per id unless it is always shown. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /** Logs in with a notice due and returns the intent the SDK starts for it. */
    private static Intent loginWithNotice(int pushId, int showMode, int clickAction) {
        TestSdk.init();
        // Logging out first makes the login below start from no session.
        TalleRelSDK.logout();
        // The account name follows the push id, so a second call with the same id uses the same
        // name.
        String name = "msg_user" + pushId;
        PlatformServer.state().addAccount(name, "pw123456", "");
        JsonObject notice = new JsonObject();
        notice.addProperty("pushId", pushId);
        notice.addProperty("style", 2);
        notice.addProperty("showMode", showMode);
        notice.addProperty("clickAction", clickAction);
        notice.addProperty("title", "Notice");
        // The content is HTML; the activity must show it as plain text, as the first assertion
        // checks.
        notice.addProperty("content", "<b>Server maintenance</b> tonight");
        PlatformServer.state().notice = notice;
        new PasswordLoginRequest().loginWithPassword(name, "pw123456", null, null);
        TestSdk.settle();
        Intent started = shadowOf(TestSdk.app()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void pushedNoticeShowsOncePerId() {
        // The remainder plus one gives an id from 1 to 100000 that changes from run to run; id + 1
        // is used later for a second notice.
        int id = (int) (System.nanoTime() % 100000) + 1;
        Intent intent = loginWithNotice(id, 0, 0);
        MessageActivity shown = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        assertFalse(shown.isFinishing());
        assertEquals("Server maintenance tonight", ((TextView) shown.findViewById(ResIds.ResourceId.messageContent)).getText().toString());
        shown.findViewById(ResIds.ResourceId.positiveButton).performClick();
        assertTrue(shown.isFinishing());

        // The same id again closes at once; with show mode 2 it shows every time.
        assertTrue(Robolectric.buildActivity(MessageActivity.class, intent).setup().get().isFinishing());
        Intent always = loginWithNotice(id, 2, 0);
        // With showMode 2 the same id stays open.
        assertFalse(Robolectric.buildActivity(MessageActivity.class, always).setup().get().isFinishing());

        // A forced notice cannot be left with the back key.
        MessageActivity forced = Robolectric.buildActivity(MessageActivity.class, loginWithNotice(id + 1, 0, 1)).setup().get();
        // onKeyDown returning true means the back key was consumed, and the activity stays open.
        assertTrue(forced.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(forced.isFinishing());

        // Without a notice the activity closes quietly.
        assertTrue(Robolectric.buildActivity(MessageActivity.class).setup().get().isFinishing());
    }
}
