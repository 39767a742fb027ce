/*
 * Plain holder of a game role's id, name, level and server, plus an int type telling what the
 * report is about.
 */
package com.tallerel.sdk.api;

/**
 * 游戏角色信息
 */
public class RoleInfo {

    /**
     * type of a role report sent when the player leaves the game
     */
    public static final int TYPE_EXIT_GAME = 4;

    private String roleId;
    private String roleName;
    /**
     * The level is kept as text, like the id fields, so no number check happens here.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Stays 0 until setType is called; TYPE_EXIT_GAME, 4, is the only value named in this class.
     */
    private int type;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
