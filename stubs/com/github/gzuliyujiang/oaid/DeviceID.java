// Stand-in for the Android-OAID library (com.github.gzuliyujiang.oaid). No vendor OAID service is asked: the
// OAID it answers is a stable id made from the app's package and the device's ANDROID_ID.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = context.getPackageName() + "/" + androidId;
            // Unlike the library, which asks the device's OAID service, this name-based UUID is
            // the same on every call for one package and ANDROID_ID.
            getter.onOAIDGetComplete(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
        } catch (Exception e) {
            getter.onOAIDGetError(e);
        }
    }
}
