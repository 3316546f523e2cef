/*
 * Serves a caller-built list of fragments to a ViewPager by position. FragmentPagerAdapter asks
 * getCount for the number of pages and calls getItem only for a page the FragmentManager has not
 * created yet.
 */
package com.syrorex.gaozhongapp.listening.activity.exam.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** The pages of a tabbed list, one fragment each. */
public class TestFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference and not copied, so the caller's later changes to the list show up only
     * after the adapter is notified.
     */
    private final ArrayList<Fragment> fragments;

    public TestFragmentAdapter(ArrayList<Fragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
