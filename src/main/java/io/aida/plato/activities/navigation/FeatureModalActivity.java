/*
 * Looks up the feature by the feature_id extra in the cached config and, if found, hosts the
 * fragment TabFactory builds for it, refreshing that fragment on each resume. An unknown feature,
 * or no cached config, finishes the activity at once.
 */
package io.aida.plato.activities.navigation;

import android.os.Bundle;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.fragments.TabFactory;
import io.aida.plato.model.Feature;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/**
 * One feature ("feature_id") on its own screen, with the fragment its home tab would have.
 */
public class FeatureModalActivity extends BaseModalActivity {

    private Feature feature;
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatoApp app = level.createStore(this).getCachedConfig();
        feature = app == null ? null : app.findFeatureById(extras.getString("feature_id"));
        if (feature == null) {
            finish();
            // Returning here leaves fragment null, which onResume checks for.
            return;
        }
        fragment = TabFactory.createFragment(this, level, feature);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fragment is null when onCreate finished the activity for an unknown feature.
        if (fragment != null) fragment.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return feature == null ? null : feature.getName();
    }
}
