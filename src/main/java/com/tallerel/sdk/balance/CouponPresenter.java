/*
 * Supplies ListPresenter with the pages of one coupon type and adds a share upload for a chosen
 * coupon. The type is fixed at construction and sent with every page request, so each coupon tab
 * needs its own presenter.
 */
package com.tallerel.sdk.balance;

import android.content.Context;
import android.content.Intent;

import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.entity.CouponInfo;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.request.CouponListRequest;
import com.tallerel.sdk.request.CouponShareRequest;
import com.tallerel.sdk.request.TypedRequest;

import java.util.ArrayList;

/**
 * Pages of the coupons of one type (cmd 301): 0 to get by sharing, 1 usable, 2 used or expired.
 * A coupon selected after a share has its share uploaded (cmd 302); once the share's feedback has
 * gone out (SHARE_COUPON_TASK_FEEDBACK_SUCCESS) every coupon list loads again, since the shared
 * coupon has moved to the usable ones.
 */
public class CouponPresenter extends ListPresenter<CouponPresenter.CouponView, CouponInfo> {

    private final int couponType;

    public CouponPresenter(CouponView view, int couponType) {
        super(view);
        this.couponType = couponType;
    }

    @Override
    protected TypedRequest<CouponInfo> requestPage(int pageIndex, int pageSize) {
        // The page index and size come from ListPresenter unchanged and are passed after the fixed
        // type.
        return new CouponListRequest().queryCoupons(couponType, pageIndex, pageSize);
    }

    @Override
    protected void setupActions(ArrayList<String> actions) {
        actions.add("com.tallerel.sdk.SHARE_COUPON_TASK_FEEDBACK_SUCCESS");
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        // Refreshes on any broadcast received without checking the action, since only one action
        // is registered here.
        refresh();
    }

    /** Uploads the share of the coupon. */
    public void selectCoupon(final CouponInfo coupon) {
        // coupon must not be null: its id is read on the worker when the request is built.
        mView.showUploadLoading();
        AsyncHelper.execute(new AsyncHelper.RequestTask<CouponShareRequest>() {
            @Override
            protected CouponShareRequest doRequest() {
                return new CouponShareRequest().shareCoupon(coupon.getCouponId());
            }
        }, new AsyncHelper.ResponseCallback<CouponShareRequest>() {
            @Override
            protected void onFinish(CouponShareRequest response) {
                // A null mView means there is no view to update, so the result is dropped.
                if (mView == null) {
                    return;
                }
                if (response != null && response.isSuccess()) {
                    // The coupon lists are not reloaded here; that waits for the feedback
                    // broadcast handled above.
                    mView.onShareSuccess(coupon);
                } else {
                    mView.onUploadFailed();
                }
            }
        });
    }

    public interface CouponView extends ListPresenter.ListView<CouponInfo> {

        void showUploadLoading();

        void onUploadFailed();

        void onCouponSelected(String couponId);

        void onCouponAction(int couponIndex, int action);

        void onShareSuccess(CouponInfo coupon);
    }
}
