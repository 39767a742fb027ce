/*
 * Shows a PushInfo from the launching intent as a dialog with HTML content and clickable links. It
 * skips the message when its id matches the last one recorded for its style, unless showMode is 2.
 * The positive button records the id for its style through LoginSettings. With clickAction 1 the
 * dialog can't be dismissed by back or by an outside touch, and its button ends the process after
 * closing.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.os.Process;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.balance.MessagePresenter;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.entity.PushInfo;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.support.util.ResIds;

public class MessageActivity extends BaseDialogActivity {
    private PushInfo pushInfo;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(getIntent() != null) {
            pushInfo = getIntent().getParcelableExtra("pushinfo");
        }
        // With no PushInfo, super.onCreate still runs before finish, as Android requires, and
        // nothing is shown.
        if(pushInfo == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // The title and button are set before the base onCreate runs.
        setupDialog(pushInfo);
        super.onCreate(savedInstanceState);
        if(isFinishing()) return;
        int style = pushInfo.getStyle();
        int pushId = pushInfo.getPushId();
        int showMode = pushInfo.getShowMode();
        // skip a message that was already shown, unless it is always shown
        if(showMode != 2) {
            int shownId = -1;
            // Styles 1 and 2 compare with their own stored ids, and any other style uses the
            // activity id. Example: style 2, pushId 7, stored notice id 7 and showMode 0 closes
            // the dialog at once.
            if(style == 1) {
                shownId = LoginSettings.getInstance().getShownAnnouncementId();
            } else if(style == 2){
                shownId = LoginSettings.getInstance().getShownNoticeId();
            } else {
                shownId = LoginSettings.getInstance().getShownActivityId();
            }
            if(shownId == pushId) {
                finish();
                return;
            }
        }
        messageText = findViewById(ResIds.ResourceId.messageContent);
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageText.setText(Html.fromHtml(pushInfo.getContent()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // A forced message swallows back, so only its button closes it.
            if(pushInfo.getClickAction() == 1) return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public MessagePresenter initPresenter() {
        return null;
    }

    @Override
    protected View createCustomView() {
        return View.inflate(this, ResIds.LayoutIds.messageActivity, null);
    }

    /**
     * style and pushId are copied into locals that the button listeners capture.
     */
    private void setupDialog(PushInfo pushInfo){
        int style = pushInfo.getStyle();
        int pushId = pushInfo.getPushId();
        setTitle(pushInfo.getTitle());
        int clickAction = pushInfo.getClickAction();
        if(clickAction == 1) {
            // forced message: it can't be dismissed and its button exits the app
            setFinishOnTouchOutside(false);
            setPositiveButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is recorded before killProcess because nothing after that call runs.
                    handleUserAction(style, pushId);
                    finish();
                    ClipboardUtil.onExit();
                    Process.killProcess(Process.myPid());
                }
            });
        } else {
            setPositiveButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    handleUserAction(style, pushId);
                }
            });
        }
    }

    /**
     * Only styles 1, 2 and 3 store an id; any other style stores nothing.
     */
    private void handleUserAction(int style, int pushId) {
        if(style == 1) {
            LoginSettings.getInstance().setShownAnnouncementId(pushId);
        } else if(style == 2) {
            LoginSettings.getInstance().setShownNoticeId(pushId);
        } else if(style == 3){
            LoginSettings.getInstance().setShownActivityId(pushId);
        }
    }
}
