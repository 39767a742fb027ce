/*
 * Holds the VIP service addresses: a fixed push address and a page URL derived from the platform's
 * base URL.
 */
package com.seldalor.vip_unit.http;

import com.tallerel.sdk.business.net.ApiEndpoints;

/**
 * Addresses of the VIP service.
 */
public class VipHttpHelper {

    public static class Url {
        /**
         * The VIP service's push address, registered with VipManager.
         */
        public static final String VIP_WEB_SOCKET_ADDR = "wss://vip.sdk.example/vip/socket";

        /**
         * The VIP web page on the platform server; the page reads user and role through the
         * "UnionSDK" bridge.
         */
        public static String getVipPageUrl() {
            return ApiEndpoints.getBaseUrl().replace("/?", "") + "/html/vip.html";
        }
    }
}
