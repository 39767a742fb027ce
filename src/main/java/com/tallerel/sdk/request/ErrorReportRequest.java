/*
 * Sends one error report as cmd 901 with an id, a data id and log text, and posts it as a
 * form-encoded body to the bare base URL through its own transport. The request is marked
 * successful when a response for cmd 901 is handled.
 */
package com.tallerel.sdk.request;

import com.tallerel.sdk.business.net.ApiEndpoints;
import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.base.RequestConfig;

import java.util.ArrayList;
import java.util.Hashtable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ErrorReportRequest extends BaseProtocol {
    private final ArrayList<Integer> sentCmds = new ArrayList<>();

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        // Cmd 901 sets success and returns false; any other cmd leaves success untouched and
        // returns true.
        if (cmd == 901) {
            setSuccess(true);
            return false;
        }
        return true;
    }

    public ErrorReportRequest reportError(int id, String dataId, String errorLog) throws Exception {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 901);
        params.put("id", id);
        params.put("dataid", dataId);
        params.put("errorlog", errorLog);
        item.add(params);
        sentCmds.add(901);
        sendRequest(new ErrorReportTransport(), item);
        return this;
    }

    /**
     * Transport that switches to POST and uses the base URL itself as the full request URL, with
     * no path added.
     */
    class ErrorReportTransport extends RequestConfig {
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");

        ErrorReportTransport() {
        }

        @Override
        public int getRequestType() {
            return TYPE_POST;
        }

        @Override
        public String getBaseUrl() {
            return ApiEndpoints.getBaseUrl();
        }

        @Override
        public String getRequestUrl() {
            return getBaseUrl();
        }

        @Override
        public RequestBody getPostRequestBody() {
            // The body is the parameter string that would otherwise be appended to a GET query,
            // sent with the form-urlencoded media type.
            return RequestBody.create(this.mediaType, getGetRequestParams());
        }
    }
}
