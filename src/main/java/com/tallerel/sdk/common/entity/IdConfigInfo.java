/*
 * Identity settings parsed from JSON by Gson: several int mode flags plus two tip texts. parse
 * returns null on any parse exception. A key missing from the JSON leaves its int at 0 and its
 * string at null, so callers see 0 for any mode the server leaves out.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.Gson;

/**
 * Identity and registration settings of the server config ("idconf").
 */
public class IdConfigInfo {
    /**
     * The field names double as the JSON keys that Gson reads.
     */
    private int registerMode;
    private int idCollectBeforeRegister;
    private int loginMode;
    private int payCheckMode;
    private int addCheckMode;
    private int realNameState;
    private String ageTip;
    private String realNameTip;

    /** Returns null when json is empty or malformed. */
    public static IdConfigInfo parse(String json) {
        try {
            return new Gson().fromJson(json, IdConfigInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getRegisterMode() {
        return registerMode;
    }

    public int getIdCollectBeforeRegister() {
        return idCollectBeforeRegister;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public int getPayCheckMode() {
        return payCheckMode;
    }

    public int getAddCheckMode() {
        return addCheckMode;
    }

    public int getRealNameState() {
        return realNameState;
    }

    public String getAgeTip() {
        return ageTip;
    }

    public String getRealNameTip() {
        return realNameTip;
    }
}
