/*
 * Process-wide holder that opens the VIP dialog. openVip reads the current Activity and login
 * state from BaseSdkInfo on the calling thread, then shows the dialog on the UI thread.
 * registerAssemble only stores and logs the service address.
 */
package com.seldalor.vip_unit;

import android.app.Activity;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.vip_unit.dialog.VipDialog;
import com.seldalor.vip_unit.http.VipHttpHelper;

/**
 * Opens the VIP page for the session BaseSdkInfo keeps.
 */
public class VipManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final VipManager sInstance = new VipManager();

    /**
     * Set by registerAssemble. The shown code only logs it.
     */
    private String mServiceAddr;

    private VipManager() {
    }

    public static VipManager getInstance() {
        return sInstance;
    }

    /**
     * Registers the VIP unit with the address of the VIP service it belongs to.
     */
    public void registerAssemble(String serviceAddr) {
        mServiceAddr = serviceAddr;
        HmLogUtils.d("vip registered: " + mServiceAddr);
    }

    /**
     * Shows the VIP page on the main Activity. Without a logged-in user the page URL is empty, and
     * VipDialog only tells the user the VIP condition is not met.
     *
     * @param isFloat true when the user opened it (float menu), false for an automatic open
     */
    public void openVip(final boolean isFloat) {
        final Activity activity = BaseSdkInfo.getInstance().getContext();
        // Returns without showing anything when there is no live Activity, because a dialog cannot
        // attach to a finishing one.
        if (activity == null || activity.isFinishing()) {
            HmLogUtils.e("openVip: no activity");
            return;
        }
        // Decided before posting to the UI thread, so the dialog uses the login state from the
        // moment of the call.
        final String vipUrl = BaseSdkInfo.getInstance().isLogin() ? VipHttpHelper.Url.getVipPageUrl() : "";
        // The dialog is created on the UI thread, which lets openVip be called from any thread.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VipDialog.actionStart(activity, isFloat, vipUrl);
            }
        });
    }
}
