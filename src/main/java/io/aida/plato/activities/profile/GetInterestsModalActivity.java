/*
 * Modal for picking interests that hosts an InterestsFragment and always offers the check mark.
 * Tapping it resets the view, then has the fragment save the selection through
 * ModalFragment.runAction. On success it starts the app's launch activity for this level and
 * finishes itself. On failure it shows a translated toast and resets the view again so the user
 * can retry.
 */
package io.aida.plato.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.AppConfig;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.ModalFragment;
import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.app.R;
import io.aida.plato.data.Callback;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.ToastHelper;

public class GetInterestsModalActivity extends BaseModalActivity {

    /**
     * Typed as BaseFragment for refresh; loadContent casts it to ModalFragment, which holds
     * because createFragment always returns an InterestsFragment.
     */
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        transaction.replace(R.id.fragment_container, fragment).commit();
        // The check mark is always offered here, unlike the profile editor, which offers it only
        // after login.
        showContent();
    }

    private InterestsFragment createFragment() {
        InterestsFragment fragment = new InterestsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("level", level);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // A fixed English title, whereas the other profile modals take theirs from translations.
        return "Interests";
    }

    @Override
    protected void loadContent() {
        // Reset before the save starts; on failure it is reset again once the toast is shown.
        resetView();
        ((ModalFragment) fragment).runAction(new Callback<Object> () {
            @Override
            public void onResult(boolean ok, Object result) {
                if (ok) {
                    // The launch activity class is chosen by AppConfig for this level, and the
                    // level is passed on through the intent.
                    Intent intent = new Intent(GetInterestsModalActivity.this,
                            AppConfig.getLaunchActivity(GetInterestsModalActivity.this, level));
                    IntentBuilder builder = new IntentBuilder(intent);
                    builder.put("level", level).apply();
                    startActivity(intent);
                    // Finishing removes the picker, so going back from the launch activity does
                    // not return here.
                    finish();
                } else {
                    ToastHelper.showToast(GetInterestsModalActivity.this,
                            translations.get("profile.message.interest_saving_failed"));
                    resetView();
                }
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
