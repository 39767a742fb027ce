/*
 * Holds a game role's id, name, level, server, zone and game name, plus a scene code saying which
 * event the data reports: entering a server, creating a role, levelling up, buying or renaming.
 * build fills a new instance from a JSONObject, and the rest are plain accessors. Level is kept as
 * a string, like the ids.
 */
package com.seldalor.base_api.bean;

import org.json.JSONObject;

public class SdkRoleInfo {
    //场景：1游戏登录， 2创建角色，3用户升级，4用户充值,5用户改名
    public static final int ENTER_SERVER = 1;//进入游戏跟选择角色（进入游戏）
    public static final int CREATE_ROLE = 2;//新增游戏角色
    public static final int UPDATE_LEVEL = 3;//玩家升级
    public static final int BUY_ITEM = 4;//pay
    public static final int CHANGE_ROLE_NAME = 5;//修改游戏角色名
    /**
     * Same text as the JSON key that build reads into action.
     */
    public static final String ACTION = "action";


    /**
     * 角色id
     */
    private String role_id;

    /**
     * 角色名称
     */
    private String role_name;

    /**
     * 角色等级
     */
    private String role_level;

    /**
     * 服务器id
     */
    private String server_id;

    /**
     * 服务器名称
     */
    private String server_name;

    /**
     * 大区  zone
     */
    private String server_zone_id;

    /**
     * 大区名称
     */
    private String server_zone_name;
    /**
     * Meant to hold one of the scene codes 1 to 5 above; a new object, or a JSON without an
     * "action" key, leaves 0, which matches none of them.
     */
    private int action;



    private String game_name;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    /**
     * Prints role, server and game name, but leaves out both zone fields and action.
     */
    @Override
    public String toString() {
        return "DlGameInfo{" +
                "role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", server_id='" + server_id + '\'' +
                ", server_name='" + server_name + '\'' +
                ", geme_name='" + game_name + '\'' + '}';
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getServer_zone_id() {
        return server_zone_id;
    }

    public void setServer_zone_id(String server_zone_id) {
        this.server_zone_id = server_zone_id;
    }

    public String getServer_zone_name() {
        return server_zone_name;
    }

    public void setServer_zone_name(String server_zone_name) {
        this.server_zone_name = server_zone_name;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Maps camelCase JSON keys such as roleID, serverID and zoneId onto the snake_case fields.
     * optString gives an empty string for a missing key, so absent values end up empty rather than
     * null. A null params throws NullPointerException on the first read.
     */
    public static SdkRoleInfo build(JSONObject params) {
        SdkRoleInfo sdkRoleInfo = new SdkRoleInfo();
        sdkRoleInfo.setAction(params.optInt("action"));
        sdkRoleInfo.setRole_id(params.optString("roleID"));
        sdkRoleInfo.setRole_level(params.optString("roleLevel"));
        sdkRoleInfo.setRole_name(params.optString("roleName"));
        sdkRoleInfo.setServer_id(params.optString("serverID"));
        sdkRoleInfo.setServer_name(params.optString("serverName"));
        sdkRoleInfo.setServer_zone_id(params.optString("zoneId"));
        sdkRoleInfo.setServer_zone_name(params.optString("zoneName"));
        sdkRoleInfo.setGame_name(params.optString("gameName"));


        return sdkRoleInfo;
    }


}
