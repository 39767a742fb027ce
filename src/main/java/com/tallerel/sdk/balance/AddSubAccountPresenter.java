/*
 * Runs the sub-account add request on a worker through AsyncHelper and reports back to the view.
 * On success the view receives the new SubAccountInfo; on failure loading is hidden and the server
 * message is toasted.
 */
package com.tallerel.sdk.balance;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.entity.SubAccountInfo;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.request.SubAccountAddRequest;

/**
 * Adds a sub-account of the current user on the server (cmd 125). AddSubAccountDialog takes the
 * name: not empty, at most 8 characters.
 */
public class AddSubAccountPresenter extends BaseWorkerPresenter<AddSubAccountPresenter.AddSubAccountView> {

    public AddSubAccountPresenter(AddSubAccountView view) {
        super(view);
    }

    public void addSubAccount(final String name) {
        // Shown before the request starts; on success it is left for onAdded to end, since
        // hideLoading runs only on failure.
        mView.showLoading();
        AsyncHelper.execute(new AsyncHelper.RequestTask<SubAccountAddRequest>() {
            @Override
            protected SubAccountAddRequest doRequest() {
                return new SubAccountAddRequest().addSubAccount(name);
            }
        }, new AsyncHelper.ResponseCallback<SubAccountAddRequest>() {
            @Override
            protected void onFinish(SubAccountAddRequest response) {
                // A null mView means there is no view to update, so the result is dropped.
                if (mView == null) {
                    return;
                }
                if (response != null && response.isSuccess()) {
                    mView.onAdded(response.getSubAccountInfo());
                } else {
                    mView.hideLoading();
                    if (response != null) {
                        // A null response shows no toast, and ToastUtil shows nothing for an empty
                        // message.
                        ToastUtil.show(response.getMessage());
                    }
                }
            }
        });
    }

    public interface AddSubAccountView {

        void showLoading();

        void hideLoading();

        void onAdded(SubAccountInfo info);
    }
}
