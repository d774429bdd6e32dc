/*
 * Passes the level and three of the intent's extras through to a CommentsFragment placed in the
 * modal's fragment container.
 */
package io.aida.plato.activities.posts;

import android.os.Bundle;

import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/**
 * Modal with the comments of one item (extras identity, type, feature_id) in a CommentsFragment.
 */
public class CommentsModalActivity extends BaseModalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first creation: after a recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            CommentsFragment fragment = new CommentsFragment();
            Bundle args = new Bundle();
            args.putParcelable("level", level);
            args.putString("identity", extras.getString("identity"));
            args.putString("type", extras.getString("type"));
            args.putString("feature_id", extras.getString("feature_id"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        // The title is a translated label, not taken from the item.
        return translator.translate("comment.labels.comments");
    }
}
