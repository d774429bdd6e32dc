/*
 * Opens a single conversation in a modal by hosting a ConversationFragment. The fragment receives
 * the level plus the conversation_id and to_id values from the intent extras, and the title comes
 * from the "name" extra. The action icon reflects and controls mute state: updateMuteIcon asks the
 * fragment for the current state through runAction, and loadContent toggles mute and then calls
 * updateMuteIcon again to redraw. The fragment is refreshed on every onResume.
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

public class ConversationModalActivity extends BaseModalActivity {

    /**
     * Assigned in onCreate before createFragment runs, because createFragment reads
     * conversation_id and to_id from it.
     */
    private Bundle extras;
    private String name;
    private BaseFragment content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry extras; a null bundle would fail on the next line.
        extras = getIntent().getExtras();

        name = extras.getString("name");

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The level placed in the fragment's arguments is not declared here, so it comes from
        // BaseModalActivity.
        content = createFragment();

        fragmentTransaction.replace(R.id.fragment_container, content).commit();

    }

    private BaseFragment createFragment() {
        BaseFragment modalFragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("conversation_id", extras.getString("conversation_id"));
        args.putString("to_id", extras.getString("to_id"));
        modalFragment.setArguments(args);

        return modalFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on the first resume right after onCreate as well, so the fragment refreshes
        // when it is first shown.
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
        // The screen fades in underneath while this modal slides out toward the bottom.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        // The title is the "name" extra, or null if the intent did not include it.
        return name;
    }

    @Override
    protected void updateMuteIcon() {
        // finishSetup runs on both branches, and for a ModalFragment only after runAction
        // answers, so setup completes even when the check fails.
        if (content instanceof ModalFragment) {
            // Dim the icon until the fragment reports whether the conversation is muted
            actionIcon.setAlpha(0.5f);
            ((ModalFragment) content).runAction(new Callback<Object>() {
                @Override
                public void onResult(boolean success, Object result) {
                    actionIcon.setAlpha(1f);

                    if (success) {
                        // runAction must deliver a Boolean when it succeeds, or this cast fails.
                        // On failure the icon keeps its previous image but is still restored to
                        // full opacity.
                        boolean muted = (Boolean) result;
                        if (muted) {
                            // Both icons are tinted with the theme's icon color before they are
                            // shown.
                            actionIcon.setImageBitmap(BitmapUtils.getTintedBitmap(ConversationModalActivity.this, R.drawable.muted_black, themeHelper.getIconColor()));
                        } else {
                            actionIcon.setImageBitmap(BitmapUtils.getTintedBitmap(ConversationModalActivity.this, R.drawable.unmuted_black, themeHelper.getIconColor()));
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
    protected void loadContent() {
        // The action icon mutes or unmutes the chat, then shows its state again.
        ((ConversationFragment) content).toggleMute(new Callback<Object>() {
            @Override
            public void onResult(boolean success, Object result) {
                updateMuteIcon();
            }
        });
    }

    @Override
    protected int getMenuId() {
        // Returns -1 when the content is not a ModalFragment.
        return content instanceof ModalFragment ? ((ModalFragment) content).getMenuId() : -1;
    }

}
