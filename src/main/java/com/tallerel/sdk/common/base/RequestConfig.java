/*
 * Describes how a batch of command tables is sent. setItems supplies the batch.
 * getGetRequestParams turns each table into a JSON object inside one array, URL-encodes the array
 * as the data value and appends the common parameters. The same string serves as the GET query and
 * as the form body of a POST. Subclasses give the base URL and may override the request type,
 * retries and timeouts.
 */
package com.tallerel.sdk.common.base;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * How one batch travels: URL, request type, body, retries and timeouts (seconds).
 * The batch goes as data=[{cmd:...},...] followed by the common parameters.
 */
public abstract class RequestConfig {
    /** Request type 2 posts the parameters as a form; any other value sends them in a GET. */
    public static final int TYPE_GET = 1;
    public static final int TYPE_POST = 2;

    private ArrayList<Hashtable<String, Object>> items = new ArrayList<>();

    void setItems(ArrayList<Hashtable<String, Object>> items) {
        this.items = items;
    }

    public abstract String getBaseUrl();

    public int getRequestType() {
        return TYPE_GET;
    }

    public String getRequestUrl() {
        return getBaseUrl() + getGetRequestParams();
    }

    public RequestBody getPostRequestBody() {
        // The body is the same encoded string a GET would carry in its URL.
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), getGetRequestParams());
    }

    public String getGetRequestParams() {
        JSONArray data = new JSONArray();
        for (Hashtable<String, Object> item : items) {
            data.put(new JSONObject(item));
        }
        try {
            // append is called with false because "data=" has already opened the parameter list,
            // so the common parameters follow with "&". For example, one item gives
            // "data=%5B...%5D&appid=...".
            return "data=" + URLEncoder.encode(data.toString(), "UTF-8")
                    + CommonParams.append(false, CommonParams.getParams());
        } catch (UnsupportedEncodingException e) {
            // Java requires every runtime to support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public int getRetryTimes() {
        return 1;
    }

    public int getConnTimeOut() {
        return 10;
    }

    public int getDataTimeOut() {
        return 15;
    }
}
