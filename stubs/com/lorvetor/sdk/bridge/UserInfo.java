// Stand-in for the channel host's user (com.lorvetor.sdk.bridge of the host program that loads the plug-in).
package com.lorvetor.sdk.bridge;

public class UserInfo {
    private String userId;
    private String token;
    private boolean newUser;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
