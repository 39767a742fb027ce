/*
 * Base of the login-style requests: sendLoginRequest puts the caller's account entry first and
 * appends fixed 802 and 208 entries, and handleResponse routes each reply by its cmd. The account
 * reply becomes userInfo and alone decides success. The 802 reply may schedule a broadcast for the
 * red-packet prompt, and the 208 reply may open MessageActivity with a notice. Errors of 802 and
 * 208 pass without touching code or success. Any other error records its code, marks failure and
 * goes through onLoginFailed, which subclasses may override.
 */
package com.tallerel.sdk.request;

import android.content.Intent;
import android.content.Context;
import android.text.TextUtils;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.business.net.ApiEndpoints;
import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.base.RequestConfig;
import com.tallerel.sdk.common.core.ListenerDispatcher;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.entity.PushInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.ui.activity.MessageActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base of the login-type requests. Their batch is [cmd, 802, 208]: the account cmd answers with the
 * user, 802 with a red-packet prompt and 208 with a notice. 802 and 208 never fail the login.
 */
public class BaseRequest extends BaseProtocol {
    /**
     * Replaced by each account reply; null when the reply does not parse, which also makes the
     * request fail.
     */
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        if (cmd == 802) {
            showRedPaperTips(response);
        } else if (cmd == 208) {
            showNotice(response);
        } else {
            // Every cmd other than 802 and 208 is taken as the account reply, so subclasses can
            // send any account cmd (104, 106, 107, 109) through this base.
            userInfo = UserInfo.fromJson(response);
            setSuccess(userInfo != null);
            setMessage(msg);
        }
        return true;
    }

    @Override
    protected boolean handleError(int cmd, int code, String msg) {
        // Returns early without setting a code or success, so a failing prompt or notice leaves
        // the login result as the account reply made it.
        if (cmd == 802 || cmd == 208) {
            return true;
        }
        setCode(code);
        setSuccess(false);
        // The message reaches setMessage only through onLoginFailed, so an override that skips
        // super drops it.
        onLoginFailed(cmd, msg);
        return false;
    }

    /**
     * Sends the account entry followed by 802 and 208.
     */
    protected void sendLoginRequest(Hashtable<String, Object> params) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        item.add(params);
        Hashtable<String, Object> duijiang = new Hashtable<>();
        duijiang.put("cmd", 802);
        item.add(duijiang);
        Hashtable<String, Object> notice = new Hashtable<>();
        notice.put("cmd", 208);
        item.add(notice);
        // All three entries share one ResultCallback and so go to the same base URL.
        sendRequest(new ResultCallback(), item);
    }

    protected void onLoginFailed(int cmd, String response) {
        setMessage(response);
    }

    /**
     * 802: {"classId":1,"tips":"..."} asks the float view to offer the red-packet window. It is sent
     * a little later, once the float view is back after the login.
     */
    private void showRedPaperTips(String response) {
        try {
            JSONObject json = new JSONObject(response);
            final int classId = json.optInt("classId");
            final String tips = json.optString("tips");
            // A classId of 0 or below, or absent, or empty tips shows nothing; for example
            // {"classId":0,"tips":"x"} returns here.
            if (classId <= 0 || TextUtils.isEmpty(tips)) return;
            // classId and tips are final locals so the delayed Runnable can capture them; the
            // broadcast goes out 3000 ms after this reply is handled.
            ListenerDispatcher.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.tallerel.sdk.SHOW_RED_PAPER_TIPS_DIALOG");
                    intent.putExtra("classId", classId);
                    intent.putExtra("tips", tips);
                    BroadcastUtil.sendBroadcast(intent);
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 208: a notice (PushInfo) with a push id is shown in MessageActivity.
     */
    private void showNotice(String response) {
        final PushInfo pushInfo = PushInfo.fromJson(response);
        final Context context = SdkManager.getAppContext();
        // Nothing is shown for a notice that does not parse, a push id of 0 or below, or when no
        // app context is available.
        if (pushInfo == null || pushInfo.getPushId() <= 0 || context == null) return;
        ListenerDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, MessageActivity.class);
                intent.putExtra("pushinfo", pushInfo);
                // NEW_TASK is required because an application context, not an activity, starts
                // MessageActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Transport of the requests in this package: the platform base URL with the default settings.
     */
    public static class ResultCallback extends RequestConfig {
        @Override
        public String getBaseUrl() {
            return ApiEndpoints.getBaseUrl();
        }
    }
}
