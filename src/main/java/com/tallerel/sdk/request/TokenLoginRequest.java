/*
 * Logs in by username and saved token as cmd 103, remembering the username and account key so that
 * a failed login can find the stored account and blank its token. loggedIn copies isSuccess right
 * after sendLoginRequest returns, and onLoginFailed clears it again.
 */
package com.tallerel.sdk.request;

import android.text.TextUtils;

import com.tallerel.framework.utils.RSAUtil;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserRepository;

import java.util.Hashtable;

public class TokenLoginRequest extends BaseRequest {
    private String accountKey;
    private boolean loggedIn;
    private String username;

    public TokenLoginRequest loginWithToken(String username, String token, String accountKey, String realName, String idCard) {
        this.username = username;
        this.accountKey = accountKey;
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 103);
        params.put("username", username);
        // The token is RSA-encrypted; the username is sent as given.
        params.put("token", RSAUtil.getRASEncrypt(token));
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
            params.put("name", realName);
            params.put("idcard", idCard);
        }
        sendLoginRequest(params);
        this.loggedIn = isSuccess();
        return this;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    // Clears the stored token of the matching saved account when the token login fails
    @Override
    protected void onLoginFailed(int cmd, String response) {
        setMessage(response);
        this.loggedIn = false;
        // A non-empty account key selects that saved account; otherwise the most recent user is
        // checked. The token is blanked and saved only when that account's username equals
        // this.username, so a key for "bob" with username "ann" leaves the record untouched.
        UserInfo loginInfo = !TextUtils.isEmpty(this.accountKey) ? UserRepository.getUserInfo(this.accountKey) : UserRepository.getLastUser();
        if (loginInfo != null && this.username != null && this.username.equals(loginInfo.getUsername())) {
            loginInfo.setToken("");
            UserRepository.saveUserInfo(loginInfo);
        }
    }
}
