// Stand-in for an obfuscated helper inside the UC Gism SDK (com.gism.tool): a() tells whether Gism still
// has to be started.
package com.gism.tool;

import com.gism.sdk.GismSDK;

public class a_2 {

    public static boolean a() {
        return !GismSDK.isInit();
    }
}
