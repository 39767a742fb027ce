/*
 * Base for activities shown as a small centred dialog window. Subclasses configure the title,
 * buttons, custom content and dismiss behaviour through setters, and onCreate reads those fields
 * once to fill the dialogBase layout. Setters must therefore run before onCreate reaches that
 * point; later calls change nothing on screen. onCreate also closes at once when SdkManager is not
 * initialized, may lock the orientation, and sizes the window from the screen. finish always plays
 * the dialogExit animation.
 */
package com.tallerel.sdk.common.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallerel.framework.base.BaseMvpActivity;
import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.lib.util.ChannelUtil;
import com.tallerel.sdk.support.util.ResIds;

public abstract class BaseDialogActivity<P extends BasePresenter> extends BaseMvpActivity<P> {

    /**
     * Set to this activity in onCreate; null before then and on the early-finish path.
     */
    protected Context activity;
    private RelativeLayout titleLayout;
    /**
     * 标题、确认、取消、自定义内容
     */
    private TextView titleView;
    private Button positiveButton, negativeButton;
    private int gravity = Gravity.CENTER;
    private LinearLayout buttonBar;
    private String negativeText, positiveText, title;
    private View.OnClickListener negativeListener, positiveListener;
    /**
     * Both default to true, so a button click finishes the dialog unless setPositiveDismiss or
     * setNegativeDismiss turned that off.
     */
    private boolean negativeDismiss = true, positiveDismiss = true;
    private View customView;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Only values above 1 are applied, in dip, to both buttons; the default 0 leaves the layout's
     * text size.
     */
    private float textSize;

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the early finish in onCreate and button dismissals; the
        // 0 means no enter animation for the activity coming back.
        overridePendingTransition(0, ResIds.Anim.dialogExit);
    }

    @Override
    protected int getLayoutResId() {
        // Returning 0 leaves layout setup to onCreate, which sets dialogBase itself.
        return 0;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setTitle(String title) {
        // Only stores the text. onCreate later shows it in the title bar, and an empty or null
        // title hides the bar.
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (!SdkManager.isInitialized()) {
            // super.onCreate must still run before finishing, because Android throws if an
            // activity's onCreate does not call through.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        if (shouldLockOrientation()) {
            // Any exception from setRequestedOrientation is swallowed, leaving the orientation as
            // it was.
            try {
                if (SdkManager.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } catch (Exception e) {
            }
        }
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        activity = this;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (ChannelUtil.getApiLevel() >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Touches outside the window no longer close it, so only the buttons, the back key or
            // code can end the dialog.
            setFinishOnTouchOutside(false);
        }
        setContentView(ResIds.LayoutIds.dialogBase);
        Window window = getWindow();
        layoutParams = window.getAttributes();

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Portrait takes 80% of the screen width and landscape 50%. For example, a 1080x1920
        // screen gives 864 px and a 1920x1080 screen gives 960 px; the height wraps the content.
        if (screenWidth < screenHeight) {
            layoutParams.width = (int) (screenWidth * 0.8);
        } else {
            layoutParams.width = (int) (screenWidth * 0.5);
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        titleLayout = findViewById(ResIds.ResourceId.titleLayout);
        titleView = findViewById(ResIds.ResourceId.dialogTitle);
        negativeButton = findViewById(ResIds.ResourceId.negativeButton);
        positiveButton = findViewById(ResIds.ResourceId.positiveButton);
        buttonBar = findViewById(ResIds.ResourceId.buttonBar);
        final LinearLayout messageLayout = findViewById(ResIds.ResourceId.contentLayout);

        if (!TextUtils.isEmpty(title)) {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
            titleView.setGravity(gravity);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        if (textSize > 1) {
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        View rootView = createCustomView();
        // A view from createCustomView wins; customView from setCustomView is used only when that
        // hook returns null.
        if (rootView != null) {
            messageLayout.addView(rootView);
        } else if (customView != null) {
            messageLayout.addView(customView);
        }
        //按钮栏，确认和取消按钮，，没有的按钮不显示出来
        if (!TextUtils.isEmpty(positiveText) || positiveListener != null) {
            buttonBar.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(positiveText)) positiveButton.setText(positiveText);
            // With no negative button configured, the positive button gets the single-button
            // background.
            if (TextUtils.isEmpty(negativeText) && negativeListener == null) {
                positiveButton.setBackgroundResource(ResIds.DimenIds.singleButtonBackground);
            }
            //点击按钮后隐藏提示框
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish runs before the listener, but finish only schedules closing, so the
                    // listener still runs afterwards.
                    if (positiveDismiss) {
                        finish();
                    }
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                }
            });
        }
        // A button with neither text nor listener stays hidden; one with a listener and empty text
        // keeps the layout's word. If both are hidden, the button bar keeps its layout visibility.
        if (!TextUtils.isEmpty(negativeText) || negativeListener != null) {
            buttonBar.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(negativeText)) negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeDismiss) {
                        finish();
                    }
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                }
            });
        }
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    /**
     * Either a non-empty text or a non-null listener makes the button appear; null for both leaves
     * it hidden.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveListener = listener;
        this.positiveText = text;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    public void setPositiveDismiss(boolean dismiss) {
        positiveDismiss = dismiss;
    }

    public void setNegativeDismiss(boolean dismiss) {
        negativeDismiss = dismiss;
    }

    /**
     * Hook for subclasses; a non-null result goes into the content layout in place of customView.
     */
    protected View createCustomView() {
        return null;
    }

    //默认只有登录框锁定为游戏的横竖屏
    protected boolean shouldLockOrientation() {
        return isLoginDialog();
    }

    protected boolean isLoginDialog() {
        return false;
    }

    /**
     * Closes the dialog; the back key lands here.
     */
    public void onClose() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onClose();
    }
}
