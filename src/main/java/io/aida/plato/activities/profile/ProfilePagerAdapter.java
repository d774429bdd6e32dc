/*
 * Builds the three pages of the profile pager: status, calendar and badges. All three fragments
 * are created once in the constructor, and each gets the same level under the "level" argument
 * key. getItem and getCount read that list directly, so the order of the add calls is the page
 * order. getFragments hands out the live list, so callers can reach the same fragment instances
 * the pager shows.
 */
package io.aida.plato.activities.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<>();

    private Level level;

    public ProfilePagerAdapter(Level level, FragmentManager fm) {
        super(fm);

        this.level = level;

        // Page order follows these calls: position 0 is the status page, 1 the calendar and 2 the
        // badges.
        fragments.add(createProfileFragment());
        fragments.add(createCalendarFragment());
        fragments.add(createBadgesFragment());

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    private BaseFragment createCalendarFragment() {
        MyCalendarFragment calendarFragment = new MyCalendarFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        calendarFragment.setArguments(args);
        return calendarFragment;
    }

    private BaseFragment createProfileFragment() {
        ProfileStatusFragment profileFragment = new ProfileStatusFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        profileFragment.setArguments(args);
        return profileFragment;
    }

    private BaseFragment createBadgesFragment() {
        BadgesFragment badgesFragment = new BadgesFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        badgesFragment.setArguments(args);
        return badgesFragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public List<BaseFragment> getFragments() {
        return fragments;
    }
}
