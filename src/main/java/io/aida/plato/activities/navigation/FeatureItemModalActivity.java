/*
 * Builds its fragment once in onCreate from the cached config and the intent extras, and refreshes
 * it on every resume. With no cached config, or no feature with that id, it shows the factory's
 * default fragment and getTitleText returns null.
 */
package io.aida.plato.activities.navigation;

import android.os.Bundle;

import io.aida.plato.activities.base.BaseFeatureFragment;
import io.aida.plato.components.fragments.FeatureFragmentFactory;
import io.aida.plato.model.Feature;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/**
 * One item ("item_id") of a feature ("feature_id"), shown by the fragment FeatureFragmentFactory
 * picks for the feature's type or for "force_feature_type".
 */
public class FeatureItemModalActivity extends BaseModalActivity {

    private Feature feature;
    private BaseFeatureFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatoApp app = level.createStore(this).getCachedConfig();
        // extras cannot be null here, because BaseModalActivity replaces a missing bundle with an
        // empty one.
        feature = app == null ? null : app.findFeatureById(extras.getString("feature_id"));
        String forced = extras.getString("force_feature_type");
        // force_feature_type is passed only when the feature was found; the default fragment
        // ignores it.
        fragment = feature == null ? FeatureFragmentFactory.createDefaultFragment(this, level)
                : FeatureFragmentFactory.createFragment(this, level, feature, extras.getString("item_id"), forced);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the fragment
        // reloads each time the modal comes back into view.
        fragment.refresh();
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
