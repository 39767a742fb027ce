/*
 * Supplies fragments and tab titles from the arrays given to setData, which replaces both
 * together. With no data the count is 0 and getItem returns null. A title is blank when titles is
 * null or shorter than the fragment list.
 */
package com.tallerel.sdk.redpaper;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments;
    private String[] titles;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * notifyDataSetChanged is not called here; a ViewPager that is already attached needs the
     * caller to do it.
     */
    public void setData(ArrayList<Fragment> fragments, String[] titles) {
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null && fragments.size() > 0) {
            return fragments.get(position);
        }
        return null;
    }

    /**
     * The empty override skips FragmentStatePagerAdapter's own destroyItem, so pages that scroll
     * off are neither removed nor have their state saved by the adapter.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }

    @Nullable
    @Override
    public String getPageTitle(int position) {
        return (titles != null && position < titles.length) ? titles[position] : "";
    }
}
