/*
 * Pager adapter backed by two parallel lists, one of fragments and one of titles. The same index
 * refers to the same page in both lists. addFragment appends to both, and clearFragments empties
 * both after queuing removal of each fragment from the FragmentManager. getItem, getCount and
 * getPageTitle all read from these lists by position.
 */
package io.aida.plato.components.fragments;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.FeatureList;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * fragments and titles must stay the same length. They are changed only together, in
     * addFragment and clearFragments.
     */
    private final List<BaseFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private FragmentManager fragmentManager;
    private final FeatureList registry;

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }


    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
        this.registry = new FeatureList();
    }

    public TabPagerAdapter(FragmentManager fm, FeatureList registry) {
        super(fm);
        this.fragmentManager = fm;
        this.registry = registry;
    }


    public void clearFragments() {
        for (int i=0; i < fragments.size(); i++) {
            // Each fragment is removed in its own transaction; commit() commits it asynchronously, so
            // removal has not happened yet when the lists are cleared.
            fragmentManager.beginTransaction().remove(fragments.get(i)).commit();
        }
        fragments.clear();
        titles.clear();
    }

    @Override
    public Parcelable saveState() {
        // page state is not saved
        return null;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus one. getItem
     * delegates here.
     */
    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(BaseFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Returns the live list rather than a copy, so any change a caller makes to it changes the
     * pages this adapter reports.
     */
    public List<BaseFragment> getFragments() {
        return fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public boolean hasFragments() {
        // True once addFragment has been called at least once since the last clearFragments.
        return fragments.size() > 0;
    }

}
