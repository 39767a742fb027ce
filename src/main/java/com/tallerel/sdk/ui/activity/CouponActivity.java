/*
 * Shows a tabbed pager of coupon lists and turns row taps into actions. onCreate asks
 * getCouponTypes for the types, then builds one CouponListFragment, one tab view and one title per
 * type, in the same order, and hands the fragments and titles to a TabPagerAdapter. shareCoupon,
 * useCoupon and viewCouponDetail get a row index and resolve it through getCoupon against the
 * RecyclerView of the page shown now, so an index only means a coupon of the current page.
 * Subclasses narrow the types and change useCoupon.
 */
package com.tallerel.sdk.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.common.entity.CouponInfo;
import com.tallerel.sdk.coupon.ui.CouponListFragment;
import com.tallerel.sdk.redpaper.TabPagerAdapter;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.view.adapter.CouponAdapter;

import java.util.ArrayList;

/**
 * The user's coupons, one CouponListFragment a type in a pager: 0 to get by sharing, 1 usable,
 * 2 used or expired. The lists forward share, use and detail taps here.
 */
public class CouponActivity extends BaseTitleActivity {

    /**
     * Indexed by coupon type, not by page: with types {1} the only title is "Usable", and a type
     * outside 0 to 2 throws ArrayIndexOutOfBoundsException in onCreate.
     */
    private static final String[] TYPE_TITLES = {"Get", "Usable", "Used"};

    /**
     * Entry i is the fragment on pager page i, which getCoupon and shareCoupon rely on when they
     * look up pager.getCurrentItem().
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Coupons");
        int[] types = getCouponTypes();
        String[] titles = new String[types.length];
        LinearLayout tabs = findViewById(ResIds.ResourceId.couponTabs);
        pager = findViewById(ResIds.ResourceId.couponPager);
        for (int i = 0; i < types.length; i++) {
            fragments.add(CouponListFragment.newInstance(types[i]));
            titles[i] = TYPE_TITLES[types[i]];
            // A final copy of i for the click listener, so each tab jumps to its own page.
            final int page = i;
            TextView tab = (TextView) View.inflate(this, ResIds.LayoutIds.itemCouponTab, null);
            tab.setText(titles[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // With a single type, as in CouponChooseActivity, the tab row is hidden.
        tabs.setVisibility(types.length > 1 ? View.VISIBLE : View.GONE);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.setData(fragments, titles);
        pager.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResId() {
        return ResIds.LayoutIds.couponActivity;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /** The coupon types shown, one page each. */
    protected int[] getCouponTypes() {
        return new int[]{0, 1, 2};
    }

    /** The coupon at this row of the page shown, or null. */
    protected CouponInfo getCoupon(int couponIndex) {
        // getView() is null while the fragment has no view, for example before the pager has
        // created it, and then no coupon is found.
        View page = fragments.get(pager.getCurrentItem()).getView();
        RecyclerView list = page == null ? null : (RecyclerView) page.findViewById(ResIds.ResourceId.recyclerView);
        // Row indexes are checked against the adapter's count: with 5 coupons, index 5 or -1 gives
        // null rather than an exception.
        if (list == null || !(list.getAdapter() instanceof CouponAdapter)
                || couponIndex < 0 || couponIndex >= list.getAdapter().getItemCount()) {
            return null;
        }
        return ((CouponAdapter) list.getAdapter()).getDataAtIndex(couponIndex);
    }

    /**
     * Opens the system share sheet for the coupon, then has the list upload the share.
     */
    public void shareCoupon(int couponIndex) {
        CouponInfo coupon = getCoupon(couponIndex);
        if (coupon == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Only the coupon name is shared, as plain text.
        share.putExtra(Intent.EXTRA_TEXT, coupon.getName());
        // A failure to show the chooser is only printed; the share is still reported to the
        // current list right after.
        try {
            startActivity(Intent.createChooser(share, "Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((CouponListFragment) fragments.get(pager.getCurrentItem())).onCouponSelected(coupon.getCouponId());
    }

    /**
     * Hands the coupon back to the caller ("couponinfo") and closes.
     */
    public void useCoupon(int couponIndex) {
        CouponInfo coupon = getCoupon(couponIndex);
        if (coupon == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("couponinfo", coupon);
        // The result is set before finish() so the caller receives RESULT_OK with the coupon.
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Unlike share and use, a missing coupon here tells the user with a toast. The values go into
     * the message unformatted: discount 5 and threshold 50 read "Saves 5 yuan on orders from 50
     * yuan."
     */
    public void viewCouponDetail(int couponIndex) {
        CouponInfo coupon = getCoupon(couponIndex);
        if (coupon == null) {
            ToastUtil.show("Coupon not found");
            return;
        }
        // A null listener on OK still lets the button dismiss the dialog.
        new AlertDialog.Builder(this)
                .setTitle(coupon.getName())
                .setMessage("Saves " + coupon.getDiscount() + " yuan on orders from "
                        + coupon.getThreshold() + " yuan.\nValid until " + coupon.getExpireTime())
                .setPositiveButton("OK", null)
                .show();
    }
}
