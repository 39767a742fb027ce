/*
 * Follows the float panel's messages item end to end: a message with a jump is added to the
 * account's list on the server, the panel shows an unread dot, clicking the item opens
 * MessageListActivity, the list shows the server's messages, and the jump opens GiftActivity. The
 * stored read time starts at 0 so every message counts as unread, and opening the list moves it
 * forward, so a state query from the new read time finds nothing unread.
 */
package com.tallerel.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tallerel.sdk.TestSdk;
import com.tallerel.sdk.common.helper.FloatViewTest;
import com.tallerel.sdk.request.SysMsgStateRequest;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.widget.RedPointImageView;
import com.tallerel.sdk.ui.widget.ToolPanelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

/** The message list opened from the float panel: the unread dot (502), the messages (501), a message's jump. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @Test
    public void unreadDotListAndJump() {
        TestSdk.init();
        // A read time of 0 puts every message after the last read, so the welcome message must
        // count as unread.
        LoginSettings.getInstance().setMessageReadTime(0);
        Activity game = FloatViewTest.loginAndShow("msglist_user");
        JsonObject jump = new JsonObject();
        jump.addProperty("type", 1);
        JsonObject message = new JsonObject();
        message.addProperty("title", "Gift ready");
        message.addProperty("content", "<p>Claim your <b>gift</b>.</p>");
        message.addProperty("time", System.currentTimeMillis());
        message.add("jumpInfo", jump);
        PlatformServer.state().findByName("msglist_user").messages.add(message);

        // The welcome message is unread: the panel's messages item carries a red point.
        View ball = FloatViewTest.window(game, View.class, ResIds.ResourceId.iv_ball);
        // A down and an up at the same point is a tap on the ball, which brings up the tool panel.
        FloatViewTest.touch(ball, MotionEvent.ACTION_DOWN, 1, 1);
        FloatViewTest.touch(ball, MotionEvent.ACTION_UP, 1, 1);
        // Index 9 among the panel's items is the messages item.
        View item = FloatViewTest.item(FloatViewTest.window(game, ToolPanelView.class, 0), 9);
        RedPointImageView icon = item.findViewById(ResIds.ResourceId.iv_tool_icon);
        // The dot follows a server query, so the test polls until it shows.
        TestSdk.waitFor(icon::isRedPointShown);

        // The item opens the list, which shows the server's messages, and they count as read.
        item.performClick();
        // Clicking the item clears the dot at once, before the list has loaded.
        assertFalse(icon.isRedPointShown());
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), intent.getComponent().getClassName());
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(ResIds.ResourceId.recyclerView);
        // RecyclerView creates its rows only during measure and layout, so each poll lays it out
        // in a 1000 by 2000 area until both rows exist.
        TestSdk.waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            return rows.getChildCount() == 2;
        });
        long readTime = LoginSettings.getInstance().getMessageReadTime();
        // A state query from the stored read time finds no unread message, so opening the list
        // moved the read time past both messages.
        assertEquals(0, new SysMsgStateRequest().queryStateSince(readTime).getSysMsgState().getUnreadCount());
        View first = rows.getChildAt(0);
        View second = rows.getChildAt(1);
        assertEquals("Welcome", ((TextView) first.findViewById(ResIds.ResourceId.tv_message_title)).getText().toString());
        // The welcome message has no jump, so its jump button is gone.
        assertEquals(View.GONE, first.findViewById(ResIds.ResourceId.tv_jump).getVisibility());
        // The HTML content shows as plain text; trim removes the whitespace that rendering the
        // paragraph leaves around it.
        assertEquals("Claim your gift.", ((TextView) second.findViewById(ResIds.ResourceId.tv_message_content)).getText().toString().trim());

        // The jump of type 1 opens the game center.
        second.findViewById(ResIds.ResourceId.tv_jump).performClick();
        // The jump is started from the application context, so the next started activity is read
        // from the application's shadow.
        assertEquals(GiftActivity.class.getName(),
                shadowOf(TestSdk.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
