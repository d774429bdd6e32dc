/*
 * Hosts LanguageSelectionFragment in the shared modal layout and passes it this activity's level
 * under "level". onCreate commits the fragment into fragment_container and then runs the
 * initViews, setupListeners and applyStyle hooks, which are empty here. onResume forwards to the
 * fragment's refresh. Closing finishes the activity with a fade-in and a top-to-bottom exit
 * animation.
 */
package io.aida.plato.activities.splash;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

public class LanguageSelectionModalActivity extends BaseModalActivity {

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        // replace swaps out any fragment already in the container, and a new fragment is created
        // on every onCreate.
        transaction.replace(R.id.fragment_container, fragment).commit();

        initViews();
        setupListeners();
        applyStyle();
    }

    private LanguageSelectionFragment createFragment() {
        LanguageSelectionFragment fragment = new LanguageSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void onSetupDone() {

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

    @Override
    protected void onResume() {
        super.onResume();

        // fragment is assigned in onCreate, which always runs before onResume, so it is set by the
        // time this line runs.
        fragment.refresh();
    }

    @Override
    protected void closeModal() {
        finish();

        overridePendingTransition(R.anim.abc_fade_in,R.anim.top_to_bottom_exit);
    }

}
