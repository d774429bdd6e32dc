/*
 * Shows the social feed with a tag line above it, in one of two modes chosen by the current user's
 * admin flag. Non-admins see the stored feed from loadAsync, and refresh replaces it with the
 * server's copy from load only when the two differ. Admins get fetchSocialFeed on every load.
 * showFeed is the one place where the feed and adapter are swapped, while showMessage and showTags
 * manage the message and tag views.
 */
package io.aida.plato.activities.social;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.SocialService;
import io.aida.plato.data.SocialTagService;
import io.aida.plato.model.SocialFeed;
import io.aida.plato.model.SocialTag;
import io.aida.plato.model.User;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.recycler.RecyclerStyler;

/**
 * The Social tab: the tweets and Instagram posts gathered for the feed's tags. Everyone sees the
 * published feed, from the cache first and then from the server. An admin (the user SocialService
 * and the server let moderate) gets every post, published or not, and publishes or deletes each.
 */
public class SocialFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView tagsText;
    private TextView messageText;
    private SocialService socialService;
    private SocialTagService tagService;
    /**
     * Starts empty so the equality and isEmpty checks in refresh work before the first load;
     * showFeed replaces it and hands it to the current SocialAdapter.
     */
    private SocialFeed feed = new SocialFeed();
    private String featureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a "feature_id" argument, so arguments must be set before the fragment is created.
        featureId = getArguments().getString("feature_id");
        socialService = new SocialService(getActivity(), featureId, level);
        tagService = new SocialTagService(getActivity(), featureId, level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.social;
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        tagsText = (TextView) getView().findViewById(R.id.tags);
        messageText = (TextView) getView().findViewById(R.id.message);
        RecyclerStyler.style(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void applyTheme() {
        theme.applyStyle(getView(), Arrays.asList(tagsText, messageText));
    }

    /** Moderators read the whole feed from the server each time; others get the published feed. */
    @Override
    public void refresh() {
        // Tags reload on every refresh, whichever feed path runs below; a failure leaves the
        // current tags unchanged.
        tagService.load(new Callback<SocialTag>() {
            @Override
            public void onResult(boolean success, SocialTag tags) {
                if (success && isActive()) {
                    showTags(tags);
                }
            }
        });
        // Moderators defer to BaseFragment's refresh and skip the published-feed call.
        if (isModerator()) {
            super.refresh();
            return;
        }
        socialService.load(new Callback<SocialFeed>() {
            @Override
            public void onResult(boolean success, SocialFeed result) {
                if (!isActive()) {
                    return;
                }
                // An equal feed does not rebuild the adapter.
                if (success && !feed.equals(result)) {
                    showFeed(result);
                } else if (!success && feed.isEmpty()) {
                    showMessage("connection.message.error");
                }
            }
        });
    }

    @Override
    protected void loadData() {
        tagService.loadAsync(new ResultHandler<SocialTag>(this) {
            @Override
            protected void onResult(boolean success, SocialTag tags) {
                // showTags also covers a null result by hiding the tag line.
                showTags(tags);
            }
        });
        if (isModerator()) {
            // Moderators skip the stored feed and go to the server on each load.
            socialService.fetchSocialFeed(new Callback<SocialFeed>() {
                @Override
                public void onResult(boolean success, SocialFeed result) {
                    if (!isActive()) {
                        return;
                    }
                    if (success) {
                        showFeed(result);
                    } else {
                        showMessage("connection.message.error");
                    }
                    // finishLoading runs after either outcome, so the loading state ends even on
                    // error.
                    finishLoading();
                }
            });
        } else {
            socialService.loadAsync(new ResultHandler<SocialFeed>(this) {
                @Override
                protected void onResult(boolean success, SocialFeed result) {
                    // A missing stored feed is shown as an empty one, which brings up the empty
                    // message.
                    showFeed(result == null ? new SocialFeed() : result);
                    finishLoading();
                }
            });
        }
    }

    private boolean isModerator() {
        User user = userService.getCurrentUser();
        // No logged-in user means no moderator rights.
        return user != null && user.isAdmin();
    }

    private void showFeed(SocialFeed result) {
        feed = result;
        // A new adapter is built each time, and the moderating flag is read again then, so a
        // change in admin state takes effect with the next feed shown.
        recyclerView.setAdapter(wrapAdapter(new SocialAdapter(getActivity(), level, socialService, feed, isModerator())));
        if (feed.isEmpty()) {
            showMessage("social.message.empty");
        } else {
            messageText.setVisibility(View.GONE);
        }
    }

    private void showMessage(String key) {
        messageText.setText(localizedStrings.get(key));
        messageText.setVisibility(View.VISIBLE);
    }

    private void showTags(SocialTag tags) {
        // The tag line is hidden when the tags are missing or the list is empty.
        if (tags == null || tags.getTags().isEmpty()) {
            tagsText.setVisibility(View.GONE);
        } else {
            // Tags are joined with two spaces; for example, a and b become "a  b".
            tagsText.setText(TextUtils.join("  ", tags.getTags()));
            tagsText.setVisibility(View.VISIBLE);
        }
    }
}
