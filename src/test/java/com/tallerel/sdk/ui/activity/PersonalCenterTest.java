/*
 * Logs a user in and shows the float ball, then drives a real PersonalCenterActivity under
 * Robolectric. Rows are clicked, the dialogs they open are filled through submit, and the checks
 * read the server state, the page's labels, the latest toast and FloatViewHelper's visibility. All
 * steps run in one test and in order, because the real-name and float-ball states carry from one
 * step to the next.
 */
package com.tallerel.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tallerel.sdk.TestSdk;
import com.tallerel.sdk.common.helper.FloatViewHelper;
import com.tallerel.sdk.common.helper.FloatViewTest;
import com.tallerel.sdk.support.util.ResIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;

/** The personal center opened from the float panel: feedback, real-name verification, float icon toggle. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    /**
     * Each call builds a new activity and runs it through Robolectric's setup lifecycle, so a
     * second call gets its own views and state.
     */
    private static PersonalCenterActivity open() {
        return Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
    }

    /** Types the values into the latest input dialog and submits it. */
    private static void submit(String... values) {
        // submit assumes the dialog keeps its EditTexts, in input order, inside the first child of
        // layout_content; passing more values than there are fields ends in a
        // NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = dialog.findViewById(ResIds.ResourceId.layout_content);
        ViewGroup fields = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < values.length; i++) ((EditText) fields.getChildAt(i)).setText(values[i]);
        dialog.findViewById(ResIds.ResourceId.btn_confirm).performClick();
    }

    @Test
    public void feedbackRealNameAndFloatIconToggle() {
        // The page is opened only after login and with the ball shown, since the toggle check
        // below starts from the shown label.
        FloatViewTest.loginAndShow("personal_user");
        PersonalCenterActivity activity = open();

        // Feedback typed into its dialog over the personal center reaches the server.
        activity.findViewById(ResIds.ResourceId.feedbackButton).performClick();
        // The dialog's context wraps the activity, which proves the dialog belongs to this page
        // and not to some other context.
        assertSame(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        // The nanoTime suffix makes the text unique, so contains matches only this run's feedback.
        String text = "Crash on level " + System.nanoTime();
        submit(text);
        TestSdk.waitFor(() -> PlatformServer.state().feedbacks.contains(text));

        // A wrong ID card is refused; a right one is recorded and the page shows it masked.
        TextView realName = activity.findViewById(ResIds.ResourceId.realNameText);
        activity.findViewById(ResIds.ResourceId.realNameLayout).performClick();
        // "12345" is far too short for an ID card number, so verification is refused, the label
        // keeps its unverified text and a failure toast appears.
        submit("Zhang San", "12345");
        TestSdk.settle();
        assertEquals("未实名", realName.getText().toString());
        assertEquals("实名认证失败", ShadowToast.getTextOfLatestToast());
        activity.findViewById(ResIds.ResourceId.realNameLayout).performClick();
        submit("Zhang San", "110101199001011234");
        // An 18-digit number keeps its first four and last four digits, with ten stars between
        // them: 1101 + 10 stars + 1234 gives 18 characters.
        TestSdk.waitFor(() -> realName.getText().toString().equals("1101**********1234"));

        // The toggle hides the ball, and a personal center opened later shows it hidden.
        TextView toggle = activity.findViewById(ResIds.ResourceId.floatToggleText);
        assertEquals(activity.getString(ResIds.StringIds.floatIconShownLabel), toggle.getText().toString());
        activity.findViewById(ResIds.ResourceId.floatToggleLayout).performClick();
        TestSdk.settle();
        assertFalse(FloatViewHelper.isFloatViewVisible());
        assertEquals(activity.getString(ResIds.StringIds.floatIconHiddenLabel), toggle.getText().toString());
        // A fresh activity still shows the hidden label, so the hidden state lives outside the
        // first activity's views.
        TextView reopened = open().findViewById(ResIds.ResourceId.floatToggleText);
        assertEquals(activity.getString(ResIds.StringIds.floatIconHiddenLabel), reopened.getText().toString());
        // A second click reverses the first one, and the test ends with the ball visible again.
        activity.findViewById(ResIds.ResourceId.floatToggleLayout).performClick();
        TestSdk.settle();
        assertTrue(FloatViewHelper.isFloatViewVisible());
    }
}
