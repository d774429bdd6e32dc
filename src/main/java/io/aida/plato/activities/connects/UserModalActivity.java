/*
 * Shows a user's profile in a modal by hosting a UserFragment. The fragment receives the level and
 * the "user" string from the intent extras. The title is the translated "profile.action" label,
 * the content is shown as soon as the transaction is committed, and the fragment is refreshed on
 * every resume.
 */
package io.aida.plato.activities.connects;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

public class UserModalActivity extends BaseModalActivity {
    private BaseFragment content;
    /**
     * Assigned in onCreate before createFragment reads the "user" entry from it.
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.extras = getIntent().getExtras();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        content = createFragment();

        fragmentTransaction.replace(R.id.fragment_container, content).commit();

        showContent();
    }

    private BaseFragment createFragment() {
        BaseFragment modalFragment = new UserFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        // The "user" string is passed on unchanged; a missing extra passes null.
        args.putString("user", extras.getString("user"));
        modalFragment.setArguments(args);
        return modalFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume right after onCreate.
        content.refresh();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onSetupDone() {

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
        return translator.translate("profile.action");
    }

    @Override
    protected void updateMuteIcon() {
        // This screen has no action-icon state, so setup finishes immediately.
        finishSetup();
    }

    @Override
    public void setupListeners() {

    }

}
