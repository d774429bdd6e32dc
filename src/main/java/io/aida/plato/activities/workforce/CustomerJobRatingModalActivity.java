/*
 * Full-screen modal that hosts CustomerJobRatingFragment. It passes on the level, the feature id
 * and the "job" and "job_id" extras, shows its content at once and refreshes the fragment on every
 * resume. CustomerJobFragment sends only "job", so "job_id" is null when opened from there.
 * loadContent just closes the modal with the fade-in and top-to-bottom exit animations.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

public class CustomerJobRatingModalActivity extends BaseModalActivity {

    private Bundle extras;
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        extras = getIntent().getExtras();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragment = createFragment();

        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
        // Content is shown right after the commit, with no config lookup or condition, unlike the
        // customer job modal.
        showContent();
    }

    private BaseFragment createFragment() {
        BaseFragment fragment = new CustomerJobRatingFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("feature_id", extras.getString("feature_id"));
        args.putString("job", extras.getString("job"));
        // Missing extras are forwarded as null.
        args.putString("job_id", extras.getString("job_id"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the hosted fragment on every resume, including the first.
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
    public void initViews() {
    }

    @Override
    public void setupListeners() {
    }

    @Override
    protected String getTitleText() {
        return "Rate";
    }

    @Override
    protected void loadContent() {
        // Only closes the modal; no data is loaded here.
        closeModal();
    }


    @Override
    public void applyStyle() {

    }
}
