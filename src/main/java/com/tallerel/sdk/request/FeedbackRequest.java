/*
 * Submits free-text feedback as a single cmd 809 entry and sets success when a cmd 809 response is
 * handled. The handler returns true for every response, matching or not.
 */
package com.tallerel.sdk.request;

import com.tallerel.sdk.business.net.ApiEndpoints;
import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.base.RequestConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class FeedbackRequest extends BaseProtocol {
    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        if (cmd == 809) {
            setSuccess(true);
        }
        return true;
    }

    public FeedbackRequest submitFeedback(final String content) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 809);
        // Hashtable rejects null values, so a null content throws NullPointerException here before
        // anything is sent.
        params.put("content", content);
        item.add(params);
        sendRequest(new FeedbackTransport(), item);
        return this;
    }

    /**
     * Only the base URL is set; request type, timeouts and retries are whatever RequestConfig
     * supplies.
     */
    class FeedbackTransport extends RequestConfig {
        @Override
        public String getBaseUrl() {
            return ApiEndpoints.getBaseUrl();
        }
    }
}
