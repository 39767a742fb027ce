/*
 * Builds LoginActivity with loginType 17 after TestSdk.init and checks that the password field
 * from the compiled resources exists and is shown, which shows the layout inflated and the account
 * page was chosen.
 */
package com.tallerel.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tallerel.sdk.TestSdk;
import com.tallerel.sdk.support.util.ResIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build runs: LoginActivity opens from the compiled resources and shows its account page. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void opensOnTheAccountPage() {
        TestSdk.init();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("loginType", 17);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        EditText password = activity.findViewById(ResIds.ResourceId.password_input);
        assertNotNull(password);
        assertEquals(View.VISIBLE, password.getVisibility());
        // isShown also needs every parent to be visible, so it catches a hidden page around a
        // visible field.
        assertEquals(true, password.isShown());
    }
}
