// Stand-in for design-library TabLayout: a scrollable row of tab TextViews that follows a ViewPager's pages.
package android.support.design.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selected;
    private int indicatorColor = 0xff000000, textColor = 0xff757575, selectedTextColor = 0xff000000;
    private int mode = MODE_FIXED;
    private OnTabSelectedListener listener;
    private ViewPager pager;
    private PagerAdapter pagerAdapter;

    private final DataSetObserver pagerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPager();
        }
    };

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position < tabs.size() && tabs.get(position) != selected) select(tabs.get(position), false);
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(mode == MODE_FIXED ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, mode == MODE_FIXED ? 1f : 0f));
        if (selected == null) select(tab, true);
        else tab.style();
    }

    public void removeAllTabs() {
        tabs.clear();
        strip.removeAllViews();
        selected = null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.position;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorColor = color;
        for (Tab tab : tabs) tab.style();
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        textColor = normalColor;
        selectedTextColor = selectedColor;
        for (Tab tab : tabs) tab.style();
    }

    public void setTabMode(int mode) {
        this.mode = mode;
        for (Tab tab : tabs) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.view.getLayoutParams();
            params.width = mode == MODE_FIXED ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT;
            params.weight = mode == MODE_FIXED ? 1f : 0f;
            tab.view.setLayoutParams(params);
        }
    }

    /** Makes one tab per page, titled by the adapter, kept in step with the pager both ways. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (pager != null) pager.removeOnPageChangeListener(pageListener);
        if (pagerAdapter != null) pagerAdapter.unregisterDataSetObserver(pagerObserver);
        pager = viewPager;
        pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter == null) throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        pagerAdapter.registerDataSetObserver(pagerObserver);
        viewPager.addOnPageChangeListener(pageListener);
        populateFromPager();
    }

    private void populateFromPager() {
        removeAllTabs();
        for (int i = 0; i < pagerAdapter.getCount(); i++) addTab(newTab().setText(pagerAdapter.getPageTitle(i)));
        int current = pager.getCurrentItem();
        if (current < tabs.size()) select(tabs.get(current), false);
    }

    private void select(Tab tab, boolean notifyPager) {
        Tab previous = selected;
        selected = tab;
        for (Tab each : tabs) each.style();
        if (previous == tab) {
            if (listener != null) listener.onTabReselected(tab);
            return;
        }
        if (listener != null) {
            if (previous != null) listener.onTabUnselected(previous);
            listener.onTabSelected(tab);
        }
        if (notifyPager && pager != null && pager.getCurrentItem() != tab.position) pager.setCurrentItem(tab.position);
    }

    /**
     * Each tab here is a single plain TextView that shows text only, whereas a tab in the real
     * TabLayout is a view that can also show an icon or a custom view.
     */
    public final class Tab {
        private final TextView view;
        private int position = -1;

        Tab() {
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setAllCaps(true);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public CharSequence getText() {
            return view.getText();
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            return selected == this;
        }

        public void select() {
            TabLayout.this.select(this, true);
        }

        /**
         * The real widget draws one indicator under the whole strip and slides it from tab to tab.
         * Here the selected tab's background is swapped for an underline, with no animation.
         */
        private void style() {
            view.setTextColor(isSelected() ? selectedTextColor : textColor);
            view.setSelected(isSelected());
            // the selected tab is underlined by a bottom strip in the indicator color
            view.setBackground(isSelected() ? new UnderlineDrawable(indicatorColor) : null);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    private static class UnderlineDrawable extends ColorDrawable {
        UnderlineDrawable(int color) {
            super(color);
        }

        @Override
        public void draw(android.graphics.Canvas canvas) {
            android.graphics.Rect b = getBounds();
            canvas.save();
            canvas.clipRect(b.left, b.bottom - Math.max(2, b.height() / 16), b.right, b.bottom);
            super.draw(canvas);
            canvas.restore();
        }
    }
}
