/*
 * Serves one page per entry in types, building a RedPaperListLayout from the list and type at the
 * same index and adding it straight to the ViewPager container. The page view itself is the key
 * object, so isViewFromObject is an identity check and destroyItem removes that same view. types
 * and redPaperLists are parallel lists, and redPaperLists must be at least as long as types.
 */
package com.tallerel.sdk.redpaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.tallerel.sdk.common.entity.RedPaperInfo;
import com.tallerel.sdk.redpacket.withdraw.RedPaperListLayout;

import java.util.List;

public class RedPaperPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<List<RedPaperInfo>> redPaperLists;
    private final List<Integer> types;

    public RedPaperPagerAdapter(Context context, List<Integer> types, List<List<RedPaperInfo>> redPaperLists) {
        this.context = context;
        this.types = types;
        this.redPaperLists = redPaperLists;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each call builds a fresh layout; pages are not cached, so scrolling back to a destroyed
        // page creates it again.
        RedPaperListLayout pageView = new RedPaperListLayout(context, redPaperLists.get(position), types.get(position));
        container.addView(pageView);
        return pageView;
    }
}
