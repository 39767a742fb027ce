/*
 * Shared paging for list cmds: a subclass adds its extras with addParam, then calls requestList,
 * which remembers the cmd and item class, copies the extras into a fresh entry with the paging
 * keys and sends it. handleResponse takes only replies of the remembered cmd. It rebuilds list
 * from the reply's array with Gson and sets hasNext. A reply that is not valid JSON leaves success
 * unset and keeps the parser's message.
 */
package com.tallerel.sdk.request;

import com.google.gson.Gson;
import com.tallerel.sdk.common.base.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * One page of a list cmd. Sent as {cmd, pagesize, pageparam, pageindex, extras...}; the reply is
 * {"list":[...],"hasnext":0|1} and each item is read into itemClass.
 */
public class TypedRequest<T> extends BaseProtocol {
    /**
     * Kept for the life of the instance, so a key added once goes into every later page; a key
     * named cmd, pagesize, pageparam or pageindex is overwritten in the sent entry.
     */
    private final Hashtable<String, Object> extras = new Hashtable<>();
    private int cmd;
    private Class<T> itemClass;
    private List<T> list;
    private boolean hasNext;

    protected void addParam(String key, Object value) {
        extras.put(key, value);
    }

    protected TypedRequest<T> requestList(int cmd, int pageSize, String pageParam, int pageIndex, Class<T> itemClass) {
        this.cmd = cmd;
        this.itemClass = itemClass;
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        // Copied so the paging keys are never written back into extras.
        Hashtable<String, Object> params = new Hashtable<>(extras);
        params.put("cmd", cmd);
        params.put("pagesize", pageSize);
        // pageparam is sent only when non-null; the two callers shown pass null.
        if (pageParam != null) {
            params.put("pageparam", pageParam);
        }
        params.put("pageindex", pageIndex);
        item.add(params);
        sendRequest(new BaseRequest.ResultCallback(), item);
        return this;
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        // Replies for other cmds leave list and hasNext as they were.
        if (cmd != this.cmd) {
            return true;
        }
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.optJSONArray("list");
            Gson gson = new Gson();
            // A new list per reply, so a page never keeps items from an earlier one.
            list = new ArrayList<>();
            // A missing or non-array "list" gives an empty page, not null.
            for (int i = 0; array != null && i < array.length(); i++) {
                // Each element is turned back into text and read as itemClass; an element that is
                // not an object throws JSONException, so the page ends in the catch without
                // success.
                list.add(gson.fromJson(array.getJSONObject(i).toString(), itemClass));
            }
            // Only 1 means more pages: 0, a missing key or any other number gives false.
            hasNext = json.optInt("hasnext") == 1;
            setSuccess(true);
        } catch (JSONException e) {
            setMessage(e.getMessage());
        }
        return true;
    }

    /** The page's items; null until a page has arrived. */
    public List<T> getList() {
        return list;
    }

    public boolean hasNext() {
        return hasNext;
    }
}
