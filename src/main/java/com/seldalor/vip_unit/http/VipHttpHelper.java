package com.seldalor.vip_unit.http;

/**
 * Addresses of the VIP service.
 */
public class VipHttpHelper {

    public static class Url {
        private static final String VIP_HOST = "vip.sdk.example";

        /**
         * The VIP service's push address, registered with VipManager.
         */
        public static final String VIP_WEB_SOCKET_ADDR = "wss://" + VIP_HOST + "/vip/socket";

        /**
         * The VIP web page; the page reads user and role through the "UnionSDK" bridge.
         */
        public static final String VIP_PAGE_URL = "https://" + VIP_HOST + "/vip/index.html";
    }
}
