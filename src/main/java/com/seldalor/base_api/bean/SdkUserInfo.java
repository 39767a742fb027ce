/*
 * A plain bean. Id and app id are filled through setters, while the account and the access token
 * have getters only, so something that writes fields directly, such as Gson, has to fill them.
 */
package com.seldalor.base_api.bean;

/**
 * The logged-in user as the modules and the web pages see it. Gson writes the field names as the
 * JSON keys of the page's getUserInfo.
 */
public class SdkUserInfo {

    /**
     * 用户id
     */
    private String union_user_id;

    /**
     * 应用id
     */
    private String union_app_id;

    /**
     * 用户账号
     */
    private String union_user_account;

    /**
     * Token of the current login. It has no setter, so it is filled only by direct field writes.
     */
    private String access_token;

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public String getUnion_app_id() {
        return union_app_id;
    }

    public void setUnion_app_id(String union_app_id) {
        this.union_app_id = union_app_id;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public String getAccess_token() {
        return access_token;
    }
}
