// Stand-in for the iPayNow plug-in's privacy switch (com.ipaynow.plugin, not served by any
// registry here): it only records that the user agreed to the privacy policy.
package com.ipaynow.plugin;

public final class IPayNowPrivacyPolicy {

    private static boolean agreed;

    private IPayNowPrivacyPolicy() {
    }

    public static void agreePrivacy() {
        agreed = true;
    }
}
