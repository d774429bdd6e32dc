/*
 * Full-screen modal that hosts EditAdditionalJobFieldsFragment, through which a job transition's
 * additional fields are filled in. It passes on the level, the feature id, the job string, the
 * is_customer flag and the transition string, shows content at once and refreshes the fragment on
 * every resume. loadContent just closes the modal.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

public class EditAdditionalJobFieldsActivity extends BaseModalActivity {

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
        showContent();
    }

    private BaseFragment createFragment() {
        BaseFragment fragment = new EditAdditionalJobFieldsFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("feature_id", extras.getString("feature_id"));
        args.putString("job", extras.getString("job"));
        // Defaults to false when the extra is absent; CustomerJobFragment sends true.
        args.putBoolean("is_customer", extras.getBoolean("is_customer", false));
        // Holds the string form of the JobAction chosen in handleAction.
        args.putString("job_transition", extras.getString("job_transition"));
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
        return "Job";
    }

    @Override
    protected void loadContent() {
        // Only closes the modal, with the fade-in and top-to-bottom exit animations.
        closeModal();
    }


    @Override
    public void applyStyle() {

    }
}
