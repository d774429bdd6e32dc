/*
 * Modal that hosts EditProfileFragment and passes it the level and the post_login flag from the
 * launching intent's extras. Each resume asks the fragment to refresh. The check mark action
 * (loadContent) has the fragment save the profile and then resets the view whatever the result.
 * Closing finishes with a fade-in and a top-to-bottom exit.
 */
package io.aida.plato.activities.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.app.R;
import io.aida.plato.data.Callback;

public class EditProfileModalActivity extends BaseModalActivity {

    private EditProfileFragment fragment;
    private boolean postLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing post_login extra reads as false, the Bundle default, which gives the plain
        // edit mode.
        postLogin = extras.getBoolean("post_login");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Kept in a field because onResume and loadContent both call into this same fragment
        // instance.
        fragment = createFragment();
        transaction.replace(R.id.fragment_container, fragment).commit();
        // Only after login does the modal offer the check mark; a plain edit saves with the
        // fragment's own button.
        if (postLogin) showContent();
    }

    private EditProfileFragment createFragment() {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("level", level);
        arguments.putBoolean("post_login", postLogin);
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
        return translations.get("edit_profile.action");
    }

    @Override
    protected void loadContent() {
        // The ok flag is not looked at; resetView runs after both a successful and a failed save.
        fragment.saveProfile(new Callback<Object>() {
            @Override
            public void onResult(boolean ok, Object result) {
                resetView();
            }
        });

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
