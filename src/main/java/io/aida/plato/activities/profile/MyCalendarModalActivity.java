/*
 * Modal that shows the full calendar by hosting an EventCalendarListFragment. It copies
 * my_calendar_mode and compressed_mode from the intent extras into the fragment's arguments along
 * with the level. It refreshes the fragment on every resume, takes its title from the translated
 * calendar label, and closes with the same fade-in and top-to-bottom exit as the other profile
 * modals.
 */
package io.aida.plato.activities.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.event_calendars.EventCalendarListFragment;
import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.app.R;

public class MyCalendarModalActivity extends BaseModalActivity {

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        transaction.replace(R.id.fragment_container, fragment).commit();
        // The check mark is offered, and tapping it (loadContent) only resets the view.
        showContent();
    }

    private BaseFragment createFragment() {
        BaseFragment fragment = new EventCalendarListFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("level", level);
        // Missing extras read as false, the Bundle default, so opening the modal without them
        // turns both modes off.
        arguments.putBoolean("my_calendar_mode", extras.getBoolean("my_calendar_mode"));
        arguments.putBoolean("compressed_mode", extras.getBoolean("compressed_mode"));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        fragment.refresh();
    }

    @Override
    protected void closeModal() {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return translations.get("profile.labels.calendar");
    }

    @Override
    protected void loadContent() {
        resetView();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void applyStyle() {

    }
}
