/*
 * Screen where a logged-in user sees their photo, name and current badge above a three-column grid
 * of their badges to pick from. loadData runs loadProfile, which only for a logged-in user fills
 * the header and builds a BadgeAdapter on the user's badge list. It passes itself to the adapter,
 * so the adapter can show or hide the overlay and call refreshBadge once a change succeeds.
 * refreshBadge shows the chosen badge, or the first badge when none is chosen.
 */
package io.aida.plato.activities.profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.app.R;
import io.aida.plato.model.Badge;
import io.aida.plato.model.BadgeList;
import io.aida.plato.model.User;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

public class BadgesFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ImageView profileImage;
    private TextView nameView;
    private TextView chooseBadgeLabel;
    private View listContainer;
    private View overlay;
    private LocalizedStrings labels;
    private ImageView badgeImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate because bindViews, which runs once the view exists, reads the
        // pick-badge label from it.
        labels = new LocalizedStrings(getActivity(), level);
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        profileImage = (ImageView) getView().findViewById(R.id.profile_image);
        badgeImage = (ImageView) getView().findViewById(R.id.badge_image);
        nameView = (TextView) getView().findViewById(R.id.name);
        chooseBadgeLabel = (TextView) getView().findViewById(R.id.choose_badge_label);
        listContainer = getView().findViewById(R.id.list_container);
        overlay = getView().findViewById(R.id.overlay);
        // The overlay starts hidden; BadgeAdapter shows it only while a badge change request is
        // running.
        overlay.setVisibility(View.GONE);
        chooseBadgeLabel.setText(labels.get("profile.labels.pick_badge"));
    }

    @Override
    public void setupListeners() {
    }

    private void loadProfile() {
        LoginGuard.runIfLoggedInOr(getActivity(), new LoginCallback() {
            @Override
            public void run() {
                User user = userService.getCurrentUser();
                if (StringUtils.isNotEmpty(user.getImageUrl())) {
                    Picasso.with(getActivity()).load(user.getImageUrl())
                            .config(Bitmap.Config.RGB_565)
                            .into(profileImage);
                } else {
                    Picasso.with(getActivity()).load(R.drawable.profile_default)
                            .config(Bitmap.Config.RGB_565)
                            .into(profileImage);
                }
                nameView.setText(user.getName());
                // Sets the header badge before the grid is built; BadgeAdapter calls this again
                // after each successful change.
                refreshBadge();
                BadgeList badges = user.getBadges();
                // Three columns per row in the badge grid.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                BadgeAdapter badgeAdapter = new BadgeAdapter(getContext(), badges, level, BadgesFragment.this);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(wrapAdapter(badgeAdapter));
            }
        }, new LoginCallback() {
            @Override
            public void run() {

            }
        });
    }

    public void refreshBadge() {
        User user = userService.getCurrentUser();
        Badge badge = user.getBadge();
        if (badge != null) {
            loadBadgeImage(badge.getImageUrl());
        } else if (user.getBadges().size() != 0) {
            loadBadgeImage(user.getBadges().get(0).getImageUrl());
        }
    }

    private void loadBadgeImage(String imageUrl) {
        // An empty URL falls back to the bundled sponsors drawable, the same fallback BadgeAdapter
        // uses for grid items.
        if (StringUtils.isNotEmpty(imageUrl)) {
            Picasso.with(getActivity()).load(imageUrl)
                    .config(Bitmap.Config.RGB_565)
                    .into(badgeImage);
        } else {
            Picasso.with(getActivity()).load(R.drawable.sponsors)
                    .config(Bitmap.Config.RGB_565)
                    .into(badgeImage);
        }
    }

    @Override
    public void applyTheme() {
        theme.applyTextStyle(getView(), Arrays.asList(nameView, chooseBadgeLabel));
        theme.applyStyle(listContainer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.badges_view_pager;
    }

    @Override
    protected void loadData() {
        loadProfile();
        // finishLoading is called straight after loadProfile, without waiting on any callback.
        finishLoading();
    }

    /**
     * Called by BadgeAdapter just before a setBadge request, and paired with hideOverlay when the
     * answer arrives.
     */
    public void showOverlay() {
        overlay.setVisibility(View.VISIBLE);
    }

    public void hideOverlay() {
        overlay.setVisibility(View.GONE);
    }
}
