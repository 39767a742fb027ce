// Stand-in for the Alipay SDK's privacy switch (com.ta.utdid2, not served by any registry here):
// it only records that the user agreed to the privacy policy.
package com.ta.utdid2.device;

public final class AlipayPrivacyPolicy {

    private static boolean agreed;

    private AlipayPrivacyPolicy() {
    }

    public static void agreePrivacy() {
        agreed = true;
    }
}
