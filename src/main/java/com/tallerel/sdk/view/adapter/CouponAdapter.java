/*
 * Binds CouponInfo items to coupon rows and labels every row's action from the couponType fixed at
 * construction, never from the item. getDataById searches the list the base adapter holds. Each
 * row's holder looks up its four text views once, when the row is inflated, and every bind then
 * only writes texts into them.
 */
package com.tallerel.sdk.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.common.entity.CouponInfo;
import com.tallerel.sdk.support.util.ResIds;

/**
 * Coupon rows of one type. A tap on a row acts by the type: share (0), use (1) or details (2).
 */
public class CouponAdapter extends BaseRecyclerAdapter<CouponInfo, CouponAdapter.CouponViewHolder> {

    private static final String[] ACTIONS = {"Share", "Use", "Details"};

    private final int couponType;

    public CouponAdapter(int couponType) {
        this.couponType = couponType;
    }

    /** The coupon with this id, or null when the list has none. */
    public CouponInfo getDataById(String couponId) {
        // Scans in list order, so with duplicate ids the first match wins. TextUtils.equals
        // matches a null couponId only to an item whose coupon id is also null.
        for (CouponInfo info : getDatas()) {
            if (TextUtils.equals(info.getCouponId(), couponId)) {
                return info;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // gives the row its layout params.
        return new CouponViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(ResIds.LayoutIds.itemCoupon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CouponInfo item = getDataAtIndex(position);
        holder.amountText.setText(item.getDiscount() + " yuan");
        holder.nameText.setText(item.getName());
        holder.limitText.setText("Orders from " + item.getThreshold() + " yuan, until " + item.getExpireTime());
        // The type is clamped into 0..2, so type 5 shows "Details" and -1 shows "Share". Every row
        // of one adapter gets the same label.
        holder.actionText.setText(ACTIONS[Math.max(0, Math.min(couponType, ACTIONS.length - 1))]);
    }

    static class CouponViewHolder extends RecyclerView.ViewHolder {

        final TextView amountText;
        final TextView nameText;
        final TextView limitText;
        final TextView actionText;

        CouponViewHolder(View itemView) {
            super(itemView);
            amountText = itemView.findViewById(ResIds.ResourceId.couponAmount);
            nameText = itemView.findViewById(ResIds.ResourceId.couponName);
            limitText = itemView.findViewById(ResIds.ResourceId.couponLimit);
            actionText = itemView.findViewById(ResIds.ResourceId.couponAction);
        }
    }
}
