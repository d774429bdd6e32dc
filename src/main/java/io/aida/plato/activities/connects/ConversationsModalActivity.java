/*
 * Shows the current user's list of conversations in a modal by hosting a ConversationsFragment
 * that receives only the level. The title is the translated "my conversations" label. The action
 * icon shows mute state the same way the single-conversation modal does, but this class does not
 * override loadContent. The content is shown right after the fragment transaction is committed,
 * and the fragment is refreshed on every resume.
 */
package io.aida.plato.activities.connects;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.ModalFragment;
import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.data.Callback;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;

public class ConversationsModalActivity extends BaseModalActivity {

    private BaseFragment content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        content = createFragment();

        fragmentTransaction.replace(R.id.fragment_container, content).commit();

        // Content is shown straight away instead of waiting for the fragment to finish loading.
        showContent();
    }

    private BaseFragment createFragment() {
        BaseFragment modalFragment = new ConversationsFragment();
        Bundle args = new Bundle();
        // Only the level is passed, so the fragment's data depends on nothing but the level.
        args.putParcelable("level", level);

        modalFragment.setArguments(args);

        return modalFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume as well as on every return to this screen.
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
        return translator.translate("profile.labels.my_conversations");
    }

    @Override
    protected void updateMuteIcon() {
        // finishSetup is called on both paths. For a ModalFragment it is called only after
        // runAction answers, even when that answer is a failure.
        if (content instanceof ModalFragment) {
            // Dim the icon until the fragment reports whether the conversation is muted
            actionIcon.setAlpha(0.5f);
            ((ModalFragment) content).runAction(new Callback<Object>() {
                @Override
                public void onResult(boolean success, Object result) {
                    actionIcon.setAlpha(1f);

                    if (success) {
                        // A successful runAction must return a Boolean, or this cast fails.
                        boolean muted = (Boolean) result;
                        if (muted) {
                            actionIcon.setImageBitmap(BitmapUtils.getTintedBitmap(ConversationsModalActivity.this, R.drawable.muted_black, themeHelper.getIconColor()));
                        } else {
                            actionIcon.setImageBitmap(BitmapUtils.getTintedBitmap(ConversationsModalActivity.this, R.drawable.unmuted_black, themeHelper.getIconColor()));
                        }
                    }

                    finishSetup();
                }
            });
        } else {
            finishSetup();
        }
    }

    @Override
    public void setupListeners() {

    }

    @Override
    protected int getMenuId() {
        // Falls back to -1 when the content is not a ModalFragment.
        return content instanceof ModalFragment ? ((ModalFragment) content).getMenuId() : -1;
    }

}
