/*
 * Shows a dialog for an allotted account passed in the "curr_userinfo" extra: user id, username, a
 * customer-service QQ line and buttons for real-name verification, entering the game and changing
 * the password. onCreate fills the views and, when the account has a nickname, schedules a
 * screenshot of the whole window 500 ms later. onResume and onUserInfoChanged replace userInfo
 * with the latest cached or current user and refresh the real-name button, closing the dialog if
 * no user remains. Clicks are dispatched in onClick by comparing the clicked view with the stored
 * button fields.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.FileUtil;
import com.tallerel.framework.utils.ImageUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.base.util.SdkEnvironment;
import com.tallerel.sdk.balance.AllotAccountPresenter;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.helper.AccountHelper;
import com.tallerel.sdk.common.user.CachedUserManager;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;

/**
 * 获取小号
 */

public class GetAllotAccountSuccessActivity extends BaseDialogActivity<AllotAccountPresenter> implements View.OnClickListener,AllotAccountPresenter.AllotAccountView {
    private TextView titleView2;
    private TextView uidText;
    private TextView nameText;
    private TextView realNameButton, enterButton, modifyPwdButton;
    /**
     * Replaced in onResume and onUserInfoChanged, so later clicks act on the refreshed user rather
     * than the intent's copy.
     */
    private UserInfo userInfo;//使用的账号
    private TextView serviceQqText;
    private TextView serviceButton;
    private String serviceQq;
    private String serviceKey;

    /**
     * Tries the system media store first; if that returns no URI it writes a JPEG named after the
     * nickname into SdkEnvironment.screenshotDir.
     */
    public void saveScreenshot(View view){

        // Dropping the old cache before rebuilding keeps a stale bitmap from an earlier capture
        // out of the saved image.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        String imageUri = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, "", "");
        if (!TextUtils.isEmpty(imageUri)) {
            // Asks the media scanner to index the new image so it appears in the gallery.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(imageUri)));
            ToastUtil.show("已截图保存到相册");
        } else {
            String imgFile = SdkEnvironment.screenshotDir + userInfo.getNickname() + ".jpg";
            // Any earlier file with the same nickname is deleted before the new bitmap is written.
            FileUtil.deleteFile(imgFile);
            if (ImageUtil.saveBitmap(bitmap, imgFile, Bitmap.CompressFormat.JPEG)) {
                ToastUtil.show("已截图保存为" + imgFile);
            }
        }
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == realNameButton) {
            AccountHelper.showAccount(userInfo, false, "", false);
        } else if (v == enterButton) {
            // enterGame runs only when a current user exists, but the enter-game broadcast is sent
            // and the dialog closed in every case.
            if (UserManager.getCurrentUser() != null) {
                ClipboardUtil.enterGame();
            }
            //进入游戏
            BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.ENTER_GAME"));
            finish();
        } else if (v == modifyPwdButton) {
            Intent intent = new Intent(this, ModifyAllotPwdActivity.class);
            // The password screen receives the same extra key this dialog reads its account from.
            intent.putExtra("curr_userinfo", userInfo);
            startActivity(intent);
        } else if (v == serviceButton) {
            ClipboardUtil.openQqChat(serviceQq, serviceKey);
        } else if (v == serviceQqText) {//复制QQ
            ToastUtil.show("已复制QQ号");
            ClipboardUtil.copyText(serviceQq);
        }
    }
    @Override
    protected View createCustomView() {
        return View.inflate(this, ResIds.LayoutIds.getAllotAccountSuccessLayout, null);
    }

    @Override
    public AllotAccountPresenter initPresenter() {
        return new AllotAccountPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity during super.onCreate, so view
        // lookup is skipped then.
        if (isFinishing()) return;
        titleView2 = findViewById(ResIds.ResourceId.titleView2);
        uidText = findViewById(ResIds.ResourceId.uidText);
        nameText = findViewById(ResIds.ResourceId.nameText);
        realNameButton = findViewById(ResIds.ResourceId.realNameButton);
        enterButton = findViewById(ResIds.ResourceId.enterButton);
        modifyPwdButton = findViewById(ResIds.ResourceId.modifyPwdButton);
        serviceQqText = findViewById(ResIds.ResourceId.serviceQqText);
        serviceButton = findViewById(ResIds.ResourceId.serviceButton);
        realNameButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        modifyPwdButton.setOnClickListener(this);
        serviceQqText.setVisibility(View.GONE);
        serviceQqText.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        serviceButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceButton.getPaint().setAntiAlias(true);
        serviceQqText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceQqText.getPaint().setAntiAlias(true);

        Intent intent = getIntent();
        userInfo = intent.getParcelableExtra("curr_userinfo");
        // Without a user or username there is nothing to show, so the dialog closes before any
        // view is filled.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUsername())) {
            finish();
            return;
        }

        uidText.setText(userInfo.getUserId() + "");
        nameText.setText(userInfo.getUsername() + "");

        ServiceInfo serviceInfo = SdkConfigHolder.getInstance().getServiceInfo();
        // When no ServiceInfo is configured, serviceQq and serviceKey stay unset for the label and
        // the QQ chat button.
        if (serviceInfo != null) {
            serviceQq = serviceInfo.getServiceQq();
            serviceKey = serviceInfo.getServiceKey();
        }
        serviceQqText.setText("客服QQ：" + serviceQq);

        //延迟截图保存账号信息
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickname())) {
            // The 500 ms delay lets the dialog draw before capture; the check is repeated inside
            // because onResume may have replaced userInfo by then.
            titleView2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickname())) {
                        saveScreenshot(getWindow().getDecorView());
                    }
                }
            }, 500);
        }

        IdConfigInfo idConfigInfo = SdkConfigHolder.getInstance().getIdConfigInfo();
        // A missing IdConfigInfo counts as state 0, which hides the real-name button.
        int modeType = idConfigInfo == null ? 0 : idConfigInfo.getRealNameState();
        realNameButton.setVisibility(modeType == 0 ? View.GONE : View.VISIBLE);

    }
    @Override
    public void onUserInfoChanged() {
        // A null current user is ignored, keeping the previous account on screen.
        UserInfo user = UserManager.getCurrentUser();
        if (user == null) return;
        userInfo = user;
        realNameButton.setText(userInfo.getRealNameStatus() == 1 ? "已实名认证" : "实名认证");
        realNameButton.setEnabled(userInfo.getRealNameStatus() != 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A temporary account is reloaded from CachedUserManager; any other, or none, is replaced
        // by the current user.
        if (userInfo != null && userInfo.isTemporary()) {
            userInfo = CachedUserManager.getCachedUser();
        }else{
            userInfo = UserManager.getCurrentUser();
        }
        if (userInfo == null) {
            finish();
            return;
        }

        // Status 1 shows the verified text and disables the button; any other status leaves it
        // clickable.
        realNameButton.setText(userInfo.getRealNameStatus() == 1 ? "已实名认证" : "实名认证");
        realNameButton.setEnabled(userInfo.getRealNameStatus() != 1);
    }
}
