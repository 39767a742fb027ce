/*
 * Shows a list of coupons of one type, given by the "type" argument, and passes row taps and
 * coupon actions to the hosting CouponActivity. The presenter reports upload progress, failure and
 * share success back through the view methods, which drive a progress dialog that cannot be
 * cancelled. When a share succeeds, the fragment waits 3 seconds, dismisses the dialog and sends a
 * broadcast. If the fragment is not resumed at that moment, it keeps the coupon as pending until
 * onResume clears it.
 */
package com.tallerel.sdk.coupon.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.balance.CouponPresenter;
import com.tallerel.sdk.common.base.BaseListFragment;
import com.tallerel.sdk.common.entity.CouponInfo;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.activity.CouponActivity;
import com.tallerel.sdk.view.adapter.CouponAdapter;

public class CouponListFragment extends BaseListFragment<CouponPresenter, CouponInfo> implements CouponPresenter.CouponView {
    private ProgressDialog loadingDialog;
    private int couponType;

    @Override
    protected int getLayoutResId() {
        return ResIds.LayoutIds.coupon_list_fragment;
    }

    @Override
    public void showUploadLoading() {
        loadingDialog.show();
    }

    @Override
    public void onUploadFailed() {
        loadingDialog.dismiss();
        showToast("上传数据失败，请重新分享获取代金券");
    }

    @Override
    public CouponPresenter initPresenter() {
        return new CouponPresenter(this, couponType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is read before super.onCreate so that couponType is already set for initPresenter
        // and createAdapter, which both use it. It requires an arguments bundle, as built by
        // newInstance; a missing "type" key gives 0.
        couponType = getArguments().getInt("type", 0);
        super.onCreate(savedInstanceState);

        // The dialog is built here, after super.onCreate, and the upload and share callbacks
        // assume it already exists.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("正在请求服务器...");
        loadingDialog.setCancelable(false);
    }


    @Override
    public void onCouponSelected(String couponId) {
        // The adapter was created as a CouponAdapter by createAdapter. An unknown id returns null,
        // and then nothing is selected.
        CouponInfo info = ((CouponAdapter) adapter).getDataById(couponId);
        if (info != null) {
            mPresenter.selectCoupon(info);
        }
    }

    /**
     * Holds the coupon whose share succeeded while the fragment was not resumed. It is set only by
     * the delayed task in onShareSuccess.
     */
    private CouponInfo pendingCoupon;
    private boolean hasPendingCoupon;
    /**
     * Kept up to date by onPause and onResume, and checked when the share-success task runs.
     */
    private boolean isResumed;

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Resuming clears any coupon that was stored while the fragment was in the background.
        if (hasPendingCoupon && pendingCoupon != null) {
            hasPendingCoupon = false;
            pendingCoupon = null;
        }
    }

    @Override
    public void onCouponAction(int couponIndex, int action) {
        // The action is dropped when ClipboardUtil.isFragmentAlive returns false, before
        // getActivity is cast.
        if (!ClipboardUtil.isFragmentAlive(this)) {
            return;
        }

        // Action 0 shares, 1 uses and 2 shows details; any other value does nothing. The host
        // activity must be a CouponActivity, or the cast fails.
        switch (action) {
            case 0:
                ((CouponActivity) getActivity()).shareCoupon(couponIndex);
                break;
            case 1:
                ((CouponActivity) getActivity()).useCoupon(couponIndex);
                break;
            case 2:
                ((CouponActivity) getActivity()).viewCouponDetail(couponIndex);
                break;
        }
    }

    @Override
    public void onItemClicked(int position, CouponInfo item) {
        // A tap on a row does what its list type offers: 0 share, 1 use, 2 details.
        onCouponAction(position, couponType);
    }

    public static Fragment newInstance(int type) {
        Fragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        // The key "type" matches the one onCreate reads.
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // The adapter gets the same type as the presenter.
        return new CouponAdapter(couponType);
    }

    @Override
    public void onShareSuccess(final CouponInfo coupon) {
        // The delayed task is posted only while the fragment has a view, and it runs on that
        // view's handler.
        if (getView() != null) {
            // For example, a share confirmed at time t dismisses the dialog and sends the
            // broadcast at t plus 3000 ms.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    Intent intent = new Intent("com.tallerel.sdk.SHARE_COUPON_TASK_FEEDBACK_SUCCESS");
                    BroadcastUtil.sendBroadcast(intent);
                    // 页面不在前台时记下待处理的代金券
                    if (!isResumed) {
                        pendingCoupon = coupon;
                        hasPendingCoupon = true;
                    }
                }
            }, 3000);
        }
    }
}
