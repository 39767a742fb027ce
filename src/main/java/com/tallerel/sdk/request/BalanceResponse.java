/*
 * Asks for the red-packet home (cmd 805) in a one-entry batch and, when the 805 reply is handled,
 * copies its scalar fields and three tab lists into this object, whose getters then serve them.
 * Scalars are read with opt methods, so a missing key leaves 0 or an empty string. The lists go
 * through parseList, which keeps null for an absent key. A reply that is not a JSON object leaves
 * success unset and stores the parser's message instead.
 */
package com.tallerel.sdk.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.entity.RedPaperInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The red-packet home and balance (cmd 805): amounts in fen, the bound phone, the WeChat bind
 * state, the activity's remaining seconds, its rules and the red packets of each tab.
 */
public class BalanceResponse extends BaseProtocol {
    private int totalMoney;
    private int bonusPool;
    private String phone;
    private int bindStatus;
    private long remainingTime;
    private String ruleText;
    private List<RedPaperInfo> levelList;
    private List<RedPaperInfo> rechargeList;
    private List<RedPaperInfo> welfareList;

    /**
     * Returns this so the getters can be read from the same object; the fields stay at their
     * defaults (0 or null) until handleResponse has taken an 805 reply.
     */
    public BalanceResponse request() {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 805);
        item.add(params);
        sendRequest(new BaseRequest.ResultCallback(), item);
        return this;
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        // Replies for other cmds are ignored and still return true.
        if (cmd == 805) {
            try {
                JSONObject json = new JSONObject(response);
                totalMoney = json.optInt("totalMoney");
                bonusPool = json.optInt("bonusPool");
                phone = json.optString("phone");
                bindStatus = json.optInt("bindStatus");
                remainingTime = json.optLong("remainingTime");
                ruleText = json.optString("ruleText");
                levelList = parseList(json, "levelList");
                rechargeList = parseList(json, "rechargeList");
                welfareList = parseList(json, "welfareList");
                setSuccess(true);
            } catch (JSONException e) {
                setMessage(e.getMessage());
            }
        }
        return true;
    }

    /**
     * For "levelList":[{...}] optString gives the array's JSON text, which Gson reads into a List
     * of RedPaperInfo; an absent key gives null rather than an empty list, so callers of the list
     * getters must check for null.
     */
    private static List<RedPaperInfo> parseList(JSONObject json, String key) {
        if (!json.has(key)) return null;
        return new Gson().fromJson(json.optString(key), new TypeToken<List<RedPaperInfo>>() {
        }.getType());
    }

    public int getTotalMoney() {
        return totalMoney;
    }

    public int getBonusPool() {
        return bonusPool;
    }

    public String getPhone() {
        return phone;
    }

    /** 1 when a WeChat account is bound. */
    public int getBindStatus() {
        return bindStatus;
    }

    /** Seconds left in the activity. */
    public long getRemainingTime() {
        return remainingTime;
    }

    public String getRuleText() {
        return ruleText;
    }

    public List<RedPaperInfo> getLevelList() {
        return levelList;
    }

    public List<RedPaperInfo> getRechargeList() {
        return rechargeList;
    }

    public List<RedPaperInfo> getWelfareList() {
        return welfareList;
    }
}
