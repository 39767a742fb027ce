/*
 * query runs cmd 811 through AsyncHelper: the request task sends the one-entry batch and returns
 * the redPoints field that handleResponse fills, and the response callback passes that list to the
 * Callback. The reply's "list" text is read by Gson into RedPointInfo objects. A reply that is not
 * a JSON object leaves redPoints as it was, so the callback can get null or the list of an earlier
 * query on the same instance.
 */
package com.tallerel.sdk.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.entity.RedPointInfo;
import com.tallerel.sdk.common.helper.AsyncHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Asks which red points to show (cmd 811) and hands them to the callback on the main thread.
 */
public class QueryUtil extends BaseProtocol {
    /**
     * May be null, in which case results are dropped.
     */
    private final Callback callback;
    private List<RedPointInfo> redPoints;

    public QueryUtil(Callback callback) {
        this.callback = callback;
    }

    /**
     * A null type is sent as "".
     */
    public void query(final String type) {
        AsyncHelper.execute(new AsyncHelper.RequestTask<List<RedPointInfo>>() {
            @Override
            protected List<RedPointInfo> doRequest() {
                ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
                Hashtable<String, Object> params = new Hashtable<>();
                params.put("cmd", 811);
                params.put("type", type == null ? "" : type);
                item.add(params);
                sendRequest(new BaseRequest.ResultCallback(), item);
                // The field is read after sendRequest, so it holds whatever handleResponse stored,
                // or null when nothing was stored.
                return redPoints;
            }
        }, new AsyncHelper.ResponseCallback<List<RedPointInfo>>() {
            @Override
            protected void onFinish(List<RedPointInfo> result) {
                if (callback != null) {
                    callback.onRedPointResult(result);
                }
            }
        });
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        if (cmd == 811) {
            try {
                // An absent "list" reads as "[]", giving an empty list rather than null.
                String list = new JSONObject(response).optString("list", "[]");
                redPoints = new Gson().fromJson(list, new TypeToken<List<RedPointInfo>>() {
                }.getType());
                setSuccess(true);
            } catch (JSONException e) {
                setMessage(e.getMessage());
            }
        }
        return true;
    }

    public interface Callback {
        void onRedPointResult(List<RedPointInfo> infos);
    }
}
