/*
 * Opens a modal showing one location, parsed from the "location" extra, inside LocationFragment,
 * with the location's title as the screen title.
 */
package io.aida.plato.activities.blog;

import android.os.Bundle;

import io.aida.plato.activities.event_calendars.LocationFragment;
import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.model.Location;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonUtils;

/**
 * Modal screen showing one location (the "location" extra, as JSON) in the shared LocationFragment.
 */
public class LocationModalActivity extends BaseModalActivity {

    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        location = new Location(JsonUtils.parseObject(extras.getString("location")));
        // Only on a first create; after recreation the fragment manager restores the fragment
        // already in fragment_container.
        if (savedInstanceState == null) {
            LocationFragment fragment = new LocationFragment();
            Bundle args = new Bundle();
            args.putParcelable("level", level);
            // The fragment gets the level and the location's string form under the same keys.
            args.putString("location", location.toString());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return location.getTitle();
    }
}
