/*
 * Reads the server base URL on every call, so a change to the system property takes effect on the
 * next request.
 */
package com.tallerel.sdk.business.net;

/**
 * Address of the platform server. Every cmd goes to the same base URL, which ends in "/?".
 * The system property "tallerel.api.url" overrides the default (tests point it at a local server).
 */
public class ApiEndpoints {
    public static final String KEY_BASE_URL = "tallerel.api.url";
    private static final String DEFAULT_BASE_URL = "https://api.platform.example/?";

    public static String getBaseUrl() {
        return System.getProperty(KEY_BASE_URL, DEFAULT_BASE_URL);
    }
}
