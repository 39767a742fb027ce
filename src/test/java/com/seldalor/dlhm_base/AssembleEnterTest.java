/*
 * Feeds VipSdkImpl a host's calls in order: application create, activity create, login, role
 * uploads, logout, destroy. After each call it checks where the data landed: BaseSdkInfo for the
 * Activity, user and role, and DeviceInfo for the device map. The singletons are shared, so each
 * assertion reads state left by the calls before it.
 */
package com.seldalor.dlhm_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.vip_unit.VipSdkImpl;
import com.tallerel.sdk.TestSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The modules listed in assets/dlhm_assemble get the host's lifecycle and session events through AssembleEnter. */
@RunWith(RobolectricTestRunner.class)
public class AssembleEnterTest {

    @Test
    public void modulesReceiveLifecycleAndSessionEvents() throws Exception {
        // Application create comes first, before any Activity exists.
        VipSdkImpl.getInstance().onApplicationCreate(TestSdk.app());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VipSdkImpl.getInstance().onCreate(activity);

        // The base module keeps the Activity; the device module collects its map, the SDK version
        // coming from the base module's global action and the OAID from the OAID library.
        assertSame(activity, BaseSdkInfo.getInstance().getContext());
        Map<String, Object> device = DeviceInfo.getInstance().getCommonDeviceData();
        assertEquals(activity.getPackageName(), device.get("package_name"));
        assertEquals("1.0.0", device.get("sdk_ver"));
        assertFalse(((String) device.get("oaid")).isEmpty());
        // A system service registered under the name http_assemble must exist after start-up.
        assertNotNull(AssembleEnter.share().getSystemServiceName("http_assemble"));

        SdkUserInfo user = new SdkUserInfo();
        user.setUnion_user_id("u1");
        VipSdkImpl.getInstance().onLoginRep(user);
        assertEquals("u1", BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_user_id());

        // Role data with action 1, 2, 3 or 5 reaches the modules; any other action is dropped.
        AssembleEnter.share().uploadUserData(new JSONObject().put("roleID", "r1").put("roleLevel", "2").put("action", "3"));
        // Action 4 is dropped, so the level stays "2" from the first upload instead of becoming
        // "9".
        AssembleEnter.share().uploadUserData(new JSONObject().put("roleID", "r1").put("roleLevel", "9").put("action", "4"));
        assertEquals("2", BaseSdkInfo.getInstance().getSdkRoleInfo().getRole_level());

        VipSdkImpl.getInstance().onLogout();
        // Logout clears the role along with the user, though the role arrived through
        // uploadUserData.
        assertNull(BaseSdkInfo.getInstance().getSdkUserInfo());
        assertNull(BaseSdkInfo.getInstance().getSdkRoleInfo());
        // Ends the lifecycle begun by the onCreate above with the same activity.
        VipSdkImpl.getInstance().onDestroy(activity);
    }
}
