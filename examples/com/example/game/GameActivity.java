/*
 * An example game screen that drives the SDK through its static calls. onCreate sets the app id
 * and key, initialises the SDK and starts login; a successful login stores the user id and shows
 * the floating view. pay and exit are called from outside once login has finished, which
 * RunExample does. Each SDK callback writes its outcome into a package-private field that the
 * runner polls.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import com.tallerel.sdk.api.OnLoginListener;
import com.tallerel.sdk.api.OnPayListener;
import com.tallerel.sdk.api.PayInfo;
import com.tallerel.sdk.api.RoleInfo;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.api.TalleRelSDK;

/**
 * A game's part: it initialises the SDK, logs in, shows the float ball, pays 6 yuan and exits, printing what the
 * SDK hands back.
 */
public class GameActivity extends Activity {
    /**
     * Stays null until onLoginSuccess runs, so a non-null value means a login succeeded;
     * RunExample waits for exactly that.
     */
    String userId;
    /**
     * Stays null until one of the three pay callbacks runs. Each callback writes a different text,
     * so the value tells which outcome the SDK reported.
     */
    String payResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkConfig config = new SdkConfig();
        config.setAppId(1001);
        config.setAppKey("example-key");
        // Runs before login with the id and key set just above; HostProgram in RunExample is given
        // the same 1001 and key, so both logins target one app.
        TalleRelSDK.init(this, config);
        TalleRelSDK.login(this, new OnLoginListener() {
            @Override
            public void onLoginSuccess(String uid, String token, int isNewUser) {
                System.out.println("game: logged in, user id " + uid + ", token " + token);
                userId = uid;
                // Uses GameActivity.this because inside the anonymous listener plain this is the
                // listener. The floating view is requested only after a successful login.
                TalleRelSDK.showFloatView(GameActivity.this);
            }

            @Override
            public void onLoginFailed(String msg) {
                System.out.println("game: login failed: " + msg);
            }
        });
    }

    void pay() {
        PayInfo payInfo = new PayInfo();
        // Per the class comment this pays 6 yuan, so the amount is counted in hundredths.
        payInfo.setMoney(600);
        payInfo.setBuyNum(1);
        payInfo.setOrderId("game-order-1");
        payInfo.setServerId("1");
        payInfo.setServerName("Server 1");
        payInfo.setRoleId("role-1");
        payInfo.setRoleName("Hero");
        TalleRelSDK.pay(this, payInfo, new OnPayListener() {
            @Override
            public void onPaySuccess(String orderId) {
                payResult = "paid, order " + orderId;
                System.out.println("game: " + payResult);
            }

            @Override
            public void onPayFailed(String msg) {
                payResult = "not paid: " + msg;
                System.out.println("game: " + payResult);
            }

            @Override
            public void onPayCancel() {
                payResult = "cancelled";
                System.out.println("game: pay " + payResult);
            }
        });
    }

    void exit() {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId("role-1");
        roleInfo.setServerId("1");
        // The SDK answers this with an exit dialog, which RunExample dismisses with its cancel
        // button.
        TalleRelSDK.exit(this, roleInfo);
    }
}
