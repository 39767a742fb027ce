/*
 * Claims red packets from a list screen. grabRedPaper marks the row as loading, sends the claim in
 * the background, and on return either passes the result to the view or clears the loading and
 * shows a message. The destroyed flag, set in onDestroy, makes replies that arrive after the
 * screen is gone do nothing.
 */
package com.tallerel.sdk.balance;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.entity.RedPaperInfo;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.request.GrabRedPaperRequest;
import com.tallerel.sdk.request.GrabResult;

/**
 * Claims the red packets of one list (type 1 level, 2 recharge, 3 welfare).
 */
public class RedPaperListPresenter extends BasePresenter<RedPaperListPresenter.RedPaperListView> {

    /**
     * Only onDestroy sets this, and nothing in this class clears it.
     */
    private boolean destroyed;

    /**
     * type is the list's kind; a claim needs only the red packet's id.
     */
    public RedPaperListPresenter(RedPaperListView view, int type) {
        super(view);
    }

    /**
     * A claim that comes back with the updated red packet goes to onReceiveResult; any failure
     * hides the loading and shows the server's message.
     */
    public void grabRedPaper(final int position, final RedPaperInfo info) {
        // The callback keeps position and info. If the list changes before the reply arrives, the
        // result goes to whatever row then holds that position.
        mView.showLoading(position, info);
        AsyncHelper.execute(new AsyncHelper.RequestTask<GrabRedPaperRequest>() {
            @Override
            protected GrabRedPaperRequest doRequest() {
                return new GrabRedPaperRequest().grab(info.getId());
            }
        }, new AsyncHelper.ResponseCallback<GrabRedPaperRequest>() {
            @Override
            protected void onFinish(GrabRedPaperRequest request) {
                if (destroyed || mView == null) {
                    return;
                }
                // A claim counts only when the request succeeded and carries an updated red
                // packet. A success without one is handled as a failure.
                GrabResult result = request != null && request.isSuccess() ? request.getGrabResult() : null;
                if (result != null && result.getRedPaperInfo() != null) {
                    mView.onReceiveResult(position, result);
                } else {
                    mView.hideLoading(position, info);
                    // The server's message is preferred; a fixed fallback text is used when there
                    // is no request or no message.
                    ToastUtil.show(request != null && request.getMessage() != null ? request.getMessage() : "领取失败，请稍后重试");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Set before the base teardown, so any callback that runs afterwards returns at once.
        destroyed = true;
        super.onDestroy();
    }

    public interface RedPaperListView {

        void showLoading(int position, RedPaperInfo redPaper);

        void hideLoading(int position, RedPaperInfo redPaper);

        void onReceiveResult(int position, GrabResult result);
    }
}
