/*
 * Serves a fixed list of fragments to a ViewPager by position, with the page count taken from the
 * list's size.
 */
package com.wellenex.newquickpay.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public Fragment getItem(int position) {
        //得到相应的Fragment
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();//得到Fragment的个数
    }

    /**
     * Leaving out the superclass call means pages scrolled away are never detached, so every
     * fragment keeps its view and state.
     */
    @Override
    public void destroyItem(ViewGroup container, int arg1, Object obj) {
        //不销毁页面，保留Fragment
    }


}
