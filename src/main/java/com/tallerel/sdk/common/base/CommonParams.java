/*
 * Builds the query parameters that every request and platform page carry. getParams gathers the
 * app id, the channel, a fixed platform value, the device model and the OS release. It adds the
 * user id and token only while UserManager reports a login. append turns such a map into a query
 * fragment and URL-encodes each value.
 */
package com.tallerel.sdk.common.base;

import android.os.Build;
import android.text.TextUtils;

import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.user.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters sent with every request and appended to the platform's web pages:
 * app, channel, device and, once logged in, the user's id and token.
 */
public class CommonParams {

    public static Map<String, String> getParams() {
        // A LinkedHashMap keeps insertion order, so the query string always lists the parameters
        // in the order they are put here.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appid", String.valueOf(SdkManager.getAppId()));
        params.put("chl", SdkManager.getChannelId() == null ? "" : SdkManager.getChannelId());
        params.put("platform", "1");
        params.put("model", Build.MODEL == null ? "" : Build.MODEL);
        params.put("osvn", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        if (UserManager.isLoggedIn()) {
            params.put("userid", UserManager.getUserId());
            params.put("token", UserManager.getToken());
        }
        return params;
    }

    /**
     * Builds "?k=v&k=v" when firstParam is true (the URL has no query yet), "&k=v&k=v" otherwise.
     */
    public static String append(boolean firstParam, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator is "?" only for the first entry and only when firstParam is true. For
            // example, {a=1, b=2} gives "?a=1&b=2", or "&a=1&b=2" when firstParam is false. An
            // empty map gives "".
            sb.append(sb.length() == 0 && firstParam ? "?" : "&");
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        // A null or empty value becomes an empty string, so its key is still sent, as "key=".
        if (TextUtils.isEmpty(value)) return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
