/*
 * Loads the payment figures of an order for the pay screen. requestAmount clears the coupon state
 * on the view and sends the amount request in the background. It then hands the four figures to
 * the view, or on failure shows the server message and hides the discount row.
 */
package com.tallerel.sdk.balance;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.request.PayAmountRequest;

/**
 * Presenter for the pay screen. It asks the server for the amount to pay, the number of usable
 * coupons and the coin balance of an order, off the main thread.
 */
public class PayPresenter extends BaseWorkerPresenter<PayPresenter.PayView> {

    public PayPresenter(PayView view) {
        super(view);
    }

    /**
     * The coupon state is reset while the amount loads; a failure hides the discount row, since
     * there is no coupon data to show.
     */
    public void requestAmount(final String username, final String userId, final int money) {
        // Cleared before the request goes out, so no coupon is shown while the new amount loads.
        mView.resetCoupon();
        AsyncHelper.execute(new AsyncHelper.RequestTask<PayAmountRequest>() {
            @Override
            protected PayAmountRequest doRequest() {
                // No coupon is sent: the pay screen takes the chosen coupon off the amount itself.
                return new PayAmountRequest().requestAmount(username, userId, money, "");
            }
        }, new AsyncHelper.ResponseCallback<PayAmountRequest>() {
            @Override
            protected void onFinish(PayAmountRequest response) {
                // Guards a reply that arrives after the view has been cleared from the presenter.
                if (mView == null) {
                    return;
                }
                if (response != null && response.isSuccess()) {
                    // The figures are passed on unchanged: three ints from the server and the
                    // balance as a float.
                    mView.onAmountLoaded(response.getAmount(), response.getCouponCount(),
                            response.getPayAmount(), response.getBalance());
                } else {
                    // Without a response there is no message to show, so only the discount row is
                    // hidden.
                    if (response != null) {
                        ToastUtil.show(response.getMessage());
                    }
                    mView.hideDiscountRow();
                }
            }
        });
    }

    public interface PayView {

        void onAmountLoaded(int originalAmount, int availableCoupons, int payAmount, float balance);

        void hideDiscountRow();

        void resetCoupon();
    }
}
