/*
 * A ViewPager that accepts only a TabPagerAdapter. It keeps up to 15 pages on each side of the
 * current one alive, and calls onTabSelected on the fragment of each page that becomes selected.
 */
package io.aida.plato.components.fragments;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

public class TabViewPager extends ViewPager {

    public TabViewPager(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Pages within 15 positions of the current page keep their fragments instead of having
        // them destroyed.
        setOffscreenPageLimit(15);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TabPagerAdapter adapter = (TabPagerAdapter)getAdapter();
                adapter.getFragment(position).onTabSelected();
            }
        });
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter is allowed through. Any other adapter must be a TabPagerAdapter, because
        // the page-change listener casts to that type.
        if (adapter != null && !(adapter instanceof TabPagerAdapter)) {
            throw new RuntimeException("Tab view pager requires a TabPagerAdapter");
        }
        super.setAdapter(adapter);
    }

}
