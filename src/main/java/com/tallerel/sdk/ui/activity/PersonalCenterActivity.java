/*
 * Shows the logged-in user's account center: avatar, name, masked phone and ID card, real-name
 * state, and menu rows that open account, binding, security, feedback and service pages through
 * AccountHelper and ClipboardUtil. onCreate reads the intent and finishes before any view is bound
 * if no user is logged in. initViews then binds the views, fills them through refreshUserInfo and
 * sets the float-icon and feedback-dot state. The onUserInfoChanged callback redraws the user
 * fields, and the float toggle switches the icon through broadcasts rather than direct calls.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.internal.report.StatusReporter;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.lib.util.ImageLoader;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.balance.PersonalPresenter;
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.common.entity.RedPointInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.helper.AccountHelper;
import com.tallerel.sdk.common.helper.FloatViewHelper;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.ui.widget.roundimageview.RoundedImageView;

/**
 * Personal Center Activity
 */
public class PersonalCenterActivity extends BaseTitleActivity<PersonalPresenter>
        implements PersonalPresenter.PersonalView, View.OnClickListener {

    /**
     * Red point data from the intent's "KEY_DATA" extra; when null, no feedback dot is shown.
     */
    private RedPointInfo redPointInfo;
    private ImageLoader imageLoader;

    // Views
    private View statusBarSpace;
    private RoundedImageView avatarImage;
    private TextView usernameText;

    private Button feedbackButton;
    private View redDot;
    private TextView floatToggleText;
    private TextView phoneText;
    private TextView realNameText;
    private ImageView floatIcon;

    private LinearLayout avatarLayout;
    private LinearLayout passwordLayout;
    private View serviceRow;
    private LinearLayout infoLayout;
    private LinearLayout phoneLayout;
    private LinearLayout realNameLayout;
    private LinearLayout securityLayout;
    private LinearLayout floatToggleLayout;
    private LinearLayout logoutLayout;

    private TextView serviceText;
    private String serviceUrl;
    private String serviceContact;

    private TextView phoneActionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentData();
        // readIntentData may already have called finish, so the views are never bound for a
        // logged-out user.
        if (isFinishing()) return;
        setTitle("我的");
        initViews();
    }

    @Override
    public PersonalPresenter initPresenter() {
        return new PersonalPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return ResIds.LayoutIds.personalCenterActivity;
    }

    private void readIntentData() {
        redPointInfo = getIntent()
                .getParcelableExtra("KEY_DATA");

        // Check login status
        if (!UserManager.isLoggedIn()) {
            finish();
        }
    }

    private void initViews() {
        imageLoader = new ImageLoader();

        statusBarSpace = findViewById(ResIds.ResourceId.statusBarSpace);

        // User info section
        avatarImage = (RoundedImageView) findViewById(ResIds.ResourceId.avatarImage);
        usernameText = (TextView) findViewById(ResIds.ResourceId.userName);
        feedbackButton = (Button) findViewById(ResIds.ResourceId.feedbackButton);

        redDot = findViewById(ResIds.ResourceId.redDot);

        phoneActionText = (TextView) findViewById(ResIds.ResourceId.phoneAction);

        // Menu items
        avatarLayout = (LinearLayout) findViewById(ResIds.ResourceId.avatarLayout);
        passwordLayout = (LinearLayout) findViewById(ResIds.ResourceId.passwordLayout);
        serviceRow = findViewById(ResIds.ResourceId.serviceRow);
        infoLayout = (LinearLayout) findViewById(ResIds.ResourceId.infoLayout);
        phoneLayout = (LinearLayout) findViewById(ResIds.ResourceId.phoneLayout);
        realNameLayout = (LinearLayout) findViewById(ResIds.ResourceId.realNameLayout);
        securityLayout = (LinearLayout) findViewById(ResIds.ResourceId.securityLayout);
        floatToggleLayout = (LinearLayout) findViewById(ResIds.ResourceId.floatToggleLayout);
        logoutLayout = (LinearLayout) findViewById(ResIds.ResourceId.logoutLayout);

        floatToggleText = (TextView) findViewById(ResIds.ResourceId.floatToggleText);

        phoneText = (TextView) findViewById(ResIds.ResourceId.phoneText);

        realNameText = (TextView) findViewById(ResIds.ResourceId.realNameText);

        floatIcon = (ImageView) findViewById(ResIds.ResourceId.floatIcon);

        serviceText = (TextView) findViewById(ResIds.ResourceId.serviceText);

        // Set click listeners
        feedbackButton.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        realNameLayout.setOnClickListener(this);
        securityLayout.setOnClickListener(this);
        floatToggleLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        serviceRow.setOnClickListener(this);

        // Service text underline
        serviceText.getPaint().setFlags(android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        serviceText.getPaint().setAntiAlias(true);

        // Status bar handling for Android 4.4+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ClipboardUtil.setStatusBarTranslucent(true, this);
            android.view.ViewGroup.LayoutParams layoutParams = statusBarSpace.getLayoutParams();
            // On Android 4.4 and later the status bar is made translucent and the spacer view
            // takes its height, so the content starts below the bar.
            layoutParams.height = ClipboardUtil.getStatusBarHeight();
        }

        refreshUserInfo();

        // The toggle opens showing whether the float icon is shown now.
        if (!FloatViewHelper.isFloatViewVisible()) {
            // Only the hidden state is set here; otherwise the icon and label stay as the layout
            // defines them.
            floatIcon.setImageResource(ResIds.DimenIds.floatIconHidden);
            floatToggleText.setText(ResIds.StringIds.floatIconHiddenLabel);
        }

        // Red dot on the feedback button
        if (null != redPointInfo) {
            int viewType = redPointInfo.getType();
            String feedbackId = redPointInfo.getId();
            // The dot shows only for type 1 when this id differs from the last one marked read;
            // for example a stored key of 41 and an id of 42 shows it, while 42 and 42 does not.
            if (viewType == 1 && !TextUtils.equals(LoginSettings.getInstance().getReadRedPointKey(), feedbackId)) {
                redDot.setVisibility(View.VISIBLE);
            }
        }

        ServiceInfo serviceInfo = SdkConfigHolder.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            this.serviceUrl = serviceInfo.getServiceUrl();
            this.serviceContact = serviceInfo.getServiceContact();
        }

        // A closeAutoLogin value of 1 hides both service entries.
        if (SdkConfigHolder.getInstance().getCloseAutoLogin() == 1) {
            serviceText.setVisibility(View.GONE);
            serviceRow.setVisibility(View.GONE);
        }
    }

    private void refreshUserInfo() {
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.load(avatarImage, ResIds.DimenIds.defaultAvatar, ResIds.DimenIds.defaultAvatar, UserManager.getAvatarUrl());
        usernameText.setText("" + UserManager.getUsername());

        // Phone
        phoneText.setText(TextUtils.isEmpty(UserManager.getPhone())
                ? "未绑定" : ClipboardUtil.maskPhone(UserManager.getPhone()));

        // Real name
        String realNameStr = "";
        // Status 1 shows the masked ID card, or nothing if no user info is cached; any other
        // status shows the not-verified label.
        if (UserManager.getRealNameStatus() == 1) {
            realNameStr = UserManager.getUserInfo() == null ? "" : ClipboardUtil.maskIdCard(UserManager.getUserInfo().getIdCard());
        } else {
            realNameStr = "未实名";
        }
        realNameText.setText(realNameStr);

        // The same emptiness check picks the bind or change-binding label, matching the two pages
        // the phone row opens.
        phoneActionText.setText(TextUtils.isEmpty(UserManager.getPhone())
                ? "绑定手机号" : "换绑手机号");
    }

    @Override
    public void onClick(View v) {
        // Feedback
        if (v == feedbackButton) {
            AccountHelper.openFeedback();
            redDot.setVisibility(View.GONE);
            if (null != redPointInfo) {
                // Storing the id marks this feedback as read, so the dot stays hidden on later
                // opens until a different id arrives.
                LoginSettings.getInstance().setReadRedPointKey(redPointInfo.getId());
            }
            StatusReporter.report(17);

        // Avatar
        } else if (v == avatarLayout) {
            AccountHelper.openAvatarPage(null);

        // Password
        } else if (v == passwordLayout) {
            AccountHelper.openPasswordPage();

        // Personal info
        } else if (v == infoLayout) {
            AccountHelper.openInfoPage(null);

        // Phone binding
        } else if (v == phoneLayout) {
            // Without a phone the bind page opens (arguments 0, -1, true); with one, the
            // change-phone page opens instead.
            if (TextUtils.isEmpty(UserManager.getPhone())) {
                AccountHelper.openBindPage(UserManager.getUserInfo(),
                        0, -1, true);
            } else {
                AccountHelper.openChangePhone(UserManager.getUserInfo(), true);
            }

        // Real name verification
        } else if (v == realNameLayout) {
            // Status 1 only shows a toast, since verification is already done.
            if (UserManager.getRealNameStatus() == 1) {
                ToastUtil.show("已进行实名认证");
            } else {
                AccountHelper.openRealNameAuth(UserManager.getUserInfo(),
                        false, "", true);
            }

        // Security account
        } else if (v == securityLayout) {
            // Security status 1 opens the account info; any other value opens the setup page.
            if (UserManager.getSecurityStatus() == 1) {
                AccountHelper.openSecurityInfo(UserManager.getUserInfo());
            } else {
                AccountHelper.openSecuritySetup(UserManager.getUserInfo());
            }

        // Float icon toggle
        } else if (v == floatToggleLayout) {
            // The current visibility decides the direction; the label and icon change at once,
            // while the float view itself changes only when the matching broadcast is handled.
            boolean isShown = FloatViewHelper.isFloatViewVisible();
            if (isShown) {
                // Hide float icon
                floatIcon.setImageResource(ResIds.DimenIds.floatIconHidden);
                floatToggleText.setText(ResIds.StringIds.floatIconHiddenLabel);
                BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.HIDE_FLOAT_VIEW"));
                ToastUtil.show("悬浮图标已隐藏");
            } else {
                // Show float icon
                floatIcon.setImageResource(ResIds.DimenIds.floatIconShown);
                floatToggleText.setText(ResIds.StringIds.floatIconShownLabel);
                BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.SHOW_FLOAT_VIEW"));
                ToastUtil.show("悬浮图标已显示");
            }

        // Logout
        } else if (v == logoutLayout) {
            showToast("正在退出中，请稍候...");
            // The logging-out flag is set before ClipboardUtil.logout starts.
            LoginSettings.getInstance().setLoggingOut(true);
            ClipboardUtil.logout(this);

        } else if (v == serviceRow) {
            ClipboardUtil.openServiceChat(serviceUrl, serviceContact);
        }
    }

    /**
     * PersonalView callback; it redraws only the fields refreshUserInfo sets, leaving the float
     * toggle and red dot as they are.
     */
    @Override
    public void onUserInfoChanged() {
        // Refresh display when user info is updated
        refreshUserInfo();
    }
}
