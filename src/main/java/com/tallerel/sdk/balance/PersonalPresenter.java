package com.tallerel.sdk.balance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.request.FeedbackRequest;
import com.tallerel.sdk.request.IdentityVerifyRequest;
import com.tallerel.sdk.request.RealNameRequest;

import java.util.ArrayList;

/**
 * Presenter for the personal center. It tells the view to refresh whenever the user info changes,
 * and sends the feedback and the real-name verification the view collects.
 */
public class PersonalPresenter extends BaseWorkerPresenter<PersonalPresenter.PersonalView> {

    public PersonalPresenter(PersonalView view) {
        super(view);
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (mView != null && intent != null
                && TextUtils.equals(intent.getAction(), "com.tallerel.sdk.USER_INFO_CHANGED")) {
            mView.onUserInfoChanged();
        }
    }

    @Override
    protected void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        actions.add("com.tallerel.sdk.USER_INFO_CHANGED");
    }

    /** Sends the feedback (cmd 809); a toast tells how it went. */
    public void submitFeedback(final String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入反馈内容");
            return;
        }
        AsyncHelper.execute(new AsyncHelper.RequestTask<FeedbackRequest>() {
            @Override
            protected FeedbackRequest doRequest() {
                return new FeedbackRequest().submitFeedback(content);
            }
        }, new AsyncHelper.ResponseCallback<FeedbackRequest>() {
            @Override
            protected void onFinish(FeedbackRequest response) {
                ToastUtil.show(response != null && response.isSuccess() ? "反馈已提交" : "提交失败，请稍后重试");
            }
        });
    }

    /**
     * Verifies the name and ID card (cmd 121), then records them on the account (cmd 120). The
     * account it answers with becomes the current user, whose change refreshes the view.
     */
    public void submitRealName(final String name, final String idCard) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            ToastUtil.show("请输入姓名和身份证号");
            return;
        }
        AsyncHelper.execute(new AsyncHelper.RequestTask<BaseProtocol>() {
            @Override
            protected BaseProtocol doRequest() {
                IdentityVerifyRequest verify = new IdentityVerifyRequest().verifyIdentity(name, idCard);
                if (!verify.isSuccess()) {
                    return verify;
                }
                return new RealNameRequest().submitRealName(name, idCard);
            }
        }, new AsyncHelper.ResponseCallback<BaseProtocol>() {
            @Override
            protected void onFinish(BaseProtocol response) {
                if (response instanceof RealNameRequest && response.isSuccess()) {
                    UserManager.saveUser(((RealNameRequest) response).getUserInfo());
                    ToastUtil.show("实名认证成功");
                } else {
                    ToastUtil.show(response == null || TextUtils.isEmpty(response.getMessage())
                            ? "实名认证失败" : response.getMessage());
                }
            }
        });
    }

    public interface PersonalView {

        void onUserInfoChanged();
    }
}
