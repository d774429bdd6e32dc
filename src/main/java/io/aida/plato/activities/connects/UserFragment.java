/*
 * Builds a profile screen from a User passed as JSON in the "user" argument, then replaces that
 * user with the server's copy. loadData draws the argument copy through bindUser at once, and
 * fetchUser redraws it when the users/<id> request succeeds. A PostEvent of type "User" with the
 * same id redraws it again. Each bindUser run uses the signed-in user from userService to decide
 * whether the meeting button and the admin badge grid appear, and refetches the grid's badges. The
 * fragment listens on the EventBus only between onViewCreated and onDestroyView.
 */
package io.aida.plato.activities.connects;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.book_appointments.ConfirmMeetingModalActivity;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.data.BadgeService;
import io.aida.plato.data.Callback;
import io.aida.plato.model.BadgeList;
import io.aida.plato.model.User;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

/**
 * One user's profile: photo, name, work, status, about and badges; an admin may give the user a
 * badge, and another user may book a meeting with them.
 */
public class UserFragment extends BaseFragment {

    private User user;
    private View container;
    private ImageView photo;
    private TextView name, designation, company, status, about, assignLabel;
    private RecyclerView badges, assignList;
    private Button bookButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument must hold a JSON object. Its id is what fetchUser, the PostEvent match and
        // the own-profile check all compare.
        user = new User(JsonUtils.parseObject(getArguments().getString("user")));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_profile;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** A badge was given to a user: shows it when it is this one. */
    public void onEventMainThread(PostEvent event) {
        // Only events of type "User" carry a user as JSON in event.data; other post events are
        // ignored.
        if ("User".equals(event.type) && isActive()) {
            User updated = new User(JsonUtils.parseObject(event.data));
            // A badge given to someone else leaves this profile as it is.
            if (user.getId().equals(updated.getId())) {
                user = updated;
                bindUser();
            }
        }
    }

    @Override
    public void bindViews() {
        container = getView().findViewById(R.id.container);
        photo = (ImageView) getView().findViewById(R.id.image);
        name = (TextView) getView().findViewById(R.id.name);
        designation = (TextView) getView().findViewById(R.id.designation);
        company = (TextView) getView().findViewById(R.id.company);
        status = (TextView) getView().findViewById(R.id.status);
        about = (TextView) getView().findViewById(R.id.about);
        badges = (RecyclerView) getView().findViewById(R.id.badges);
        assignLabel = (TextView) getView().findViewById(R.id.assign_label);
        assignList = (RecyclerView) getView().findViewById(R.id.list);
        bookButton = (Button) getView().findViewById(R.id.book_meeting);
    }

    @Override
    public void setupListeners() {
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an image URL the default picture shows, and tapping it opens nothing.
                if (StringUtils.isNotEmpty(user.getImageUrl())) {
                    Intent intent = new Intent(getActivity(), ShowImageModalActivity.class);
                    startActivity(new IntentBuilder(intent).put("level", level).put("url", user.getImageUrl()).build());
                }
            }
        });
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConfirmMeetingModalActivity.class);
                // The meeting screen receives the whole user as the text of toString(), not just
                // its id.
                startActivity(new IntentBuilder(intent).put("level", level).put("user", user.toString()).build());
            }
        });
    }

    @Override
    public void applyTheme() {
        themeHelper.styleRoot(getView());
        themeHelper.styleViews(container, Arrays.asList(name, designation, company, status, about, assignLabel));
        assignLabel.setText(translator.get("badge_assignment.labels.assign"));
        themeHelper.styleButtons(Arrays.asList(bookButton));
        bookButton.setText(translator.get("appointment.actions.book"));
    }

    @Override
    protected void loadData() {
        // The argument copy is shown first so the screen is filled before the request returns;
        // fetchUser then overwrites it.
        bindUser();
        fetchUser();
    }

    /** The server's copy of the user (the caller may have passed only the id). */
    private void fetchUser() {
        // The request is made as the signed-in user from userService. Both outcomes call
        // finishLoading, and a failure keeps the argument copy on screen.
        RequestBuilder.create(getActivity().getApplicationContext(), userService.getCurrentUser())
                .newRequest(level.getDefaultJsonUrl("users/" + user.getId()))
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                if (isActive()) finishLoading();
            }

            @Override
            protected void onSuccess(String json) {
                if (!isActive()) return;
                user = new User(JsonUtils.parseObject(json));
                bindUser();
                finishLoading();
            }
        });
    }

    private void bindUser() {
        name.setText(user.getName());
        show(designation, user.getDesignation());
        show(company, user.getCompany());
        show(status, user.getStatus());
        show(about, user.getAbout());
        if (StringUtils.isNotEmpty(user.getImageUrl())) {
            // RGB_565 stores two bytes per pixel instead of four, which halves the bitmap's memory
            // and drops alpha.
            Picasso.with(getActivity()).load(user.getImageUrl()).config(Bitmap.Config.RGB_565).into(photo);
        } else {
            Picasso.with(getActivity()).load(R.drawable.profile_default).config(Bitmap.Config.RGB_565).into(photo);
        }
        // The list is hidden when the user has no badges, but its adapter is replaced either way.
        badges.setVisibility(user.getBadges().isEmpty() ? View.GONE : View.VISIBLE);
        badges.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        badges.setAdapter(wrapAdapter(new BadgeThumbnailAdapter(getActivity(), user.getBadges(), level)));

        User me = userService.getCurrentUser();
        // With nobody signed in, own is false, so the meeting button shows and no badge grid is
        // loaded.
        boolean own = me != null && me.getId().equals(user.getId());
        bookButton.setVisibility(own ? View.GONE : View.VISIBLE);
        // Both are hidden before each decision, so a rebind for a non-admin or for one's own
        // profile clears a grid shown earlier. loadAssignableBadges shows them again only on a
        // non-empty result.
        assignLabel.setVisibility(View.GONE);
        assignList.setVisibility(View.GONE);
        if (me != null && me.isAdmin() && !own) loadAssignableBadges();
    }

    private void loadAssignableBadges() {
        new BadgeService(getActivity(), level).fetchBadges(new Callback<BadgeList>() {
            @Override
            public void onResult(boolean success, BadgeList result) {
                // A failed fetch, an inactive fragment or an empty badge list each leave the
                // assignment section hidden.
                if (!success || !isActive() || result.isEmpty()) return;
                assignLabel.setVisibility(View.VISIBLE);
                assignList.setVisibility(View.VISIBLE);
                assignList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                // The adapter receives the whole badge list in a three-column grid, together with
                // this profile's user.
                assignList.setAdapter(wrapAdapter(new BadgeAdapter(getActivity(), result, level, true, user)));
            }
        });
    }

    private static void show(TextView view, String text) {
        // Empty or null text hides the view so no blank row is left; the text is set either way.
        view.setVisibility(StringUtils.isNotEmpty(text) ? View.VISIBLE : View.GONE);
        view.setText(text);
    }
}
