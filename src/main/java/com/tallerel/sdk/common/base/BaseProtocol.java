/*
 * Base of request classes that speak the batch protocol. sendRequest stores the items in the
 * config, builds a client with the config's timeouts, and retries the HTTP call until a body
 * arrives. It then walks the results array in order, calling handleResponse for code 0 and
 * handleError otherwise. Subclasses record their outcome through the inherited ApiResult fields,
 * which this class also sets on transport and parse failures.
 */
package com.tallerel.sdk.common.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a batch of cmd entries to the platform server and hands each cmd's result to
 * handleResponse or handleError. Blocking: call it off the main thread.
 * <p>
 * Reply envelope: {"results":[{"cmd":102,"code":0,"msg":"","data":{...}}, ...]}.
 * Code 0 is success; data is passed on as JSON text ("" when absent).
 */
public abstract class BaseProtocol extends ApiResult {
    /**
     * One shared client. newBuilder makes per-call clients that reuse its connection pool and
     * threads and change only the timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected void sendRequest(RequestConfig config, ArrayList<Hashtable<String, Object>> items) {
        config.setItems(items);
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(config.getConnTimeOut(), TimeUnit.SECONDS)
                .readTimeout(config.getDataTimeOut(), TimeUnit.SECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(config.getRequestUrl());
        // Any other request type stays a GET, the builder's default.
        if (config.getRequestType() == RequestConfig.TYPE_POST) {
            builder.post(config.getPostRequestBody());
        }
        String body = null;
        // A retry count below 1 still means one try. Example: 3 allows up to three attempts,
        // stopping at the first body.
        int tries = Math.max(1, config.getRetryTimes());
        for (int i = 0; i < tries && body == null; i++) {
            try (Response response = client.newCall(builder.build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    body = response.body().string();
                } else {
                    // Only the last failure's message is kept, and success is set false only after
                    // every try fails.
                    setMessage("HTTP " + response.code());
                }
            } catch (IOException e) {
                setMessage("network error: " + e.getMessage());
            }
        }
        if (body == null) {
            setSuccess(false);
            return;
        }
        try {
            JSONArray results = new JSONObject(body).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                int cmd = result.optInt("cmd");
                // A missing code becomes -1, so that result goes to handleError.
                int code = result.optInt("code", -1);
                String msg = result.optString("msg");
                Object data = result.opt("data");
                // An object or array is passed on as its JSON text; a JSON null or an absent value
                // becomes "".
                String dataText = data == null || data == JSONObject.NULL ? "" : data.toString();
                // A hook returning false stops the rest of the batch.
                boolean goOn = code == 0 ? handleResponse(cmd, dataText, msg) : handleError(cmd, code, msg);
                if (!goOn) {
                    break;
                }
            }
        } catch (JSONException e) {
            // Results already handled before the parse error keep their effects, but the whole
            // call is marked failed.
            setSuccess(false);
            setMessage("bad response: " + e.getMessage());
        }
    }

    /**
     * This class never calls setSuccess(true), so a subclass must set it here.
     */
    protected abstract boolean handleResponse(int cmd, String response, String msg);

    /**
     * Records the first error's code and message, marks the call failed, and stops the batch.
     */
    protected boolean handleError(int cmd, int code, String msg) {
        setCode(code);
        setMessage(msg);
        setSuccess(false);
        return false;
    }
}
