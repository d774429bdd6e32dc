/*
 * Shows a presentation in two steps. loadData looks for itemId in what loadAsync yields; on a
 * miss, loadJob fetches that one item through PresentationActions, showing progress and then an
 * error view on failure. bindPresentation fills every view from the presentation field and asks
 * the stores for the user's like, finish and schedule state. Like, finish and calendar go through
 * LoginGuard first. A like flips the icon at once, reverts it on failure and posts a PostEvent on
 * success, which onEvent also receives. The EventBus registration spans onViewCreated to
 * onDestroyView.
 */
package io.aida.plato.activities.presentations;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Arrays;

import org.json.JSONObject;

import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.base.BaseFeatureFragment;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.data.Callback;
import io.aida.plato.data.PresentationActions;
import io.aida.plato.data.PresentationFinishRepository;
import io.aida.plato.data.PresentationRepository;
import io.aida.plato.data.PresentationScheduleRepository;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.model.FeatureEntry;
import io.aida.plato.model.GenericItem;
import io.aida.plato.model.LikeRecord;
import io.aida.plato.model.Presentation;
import io.aida.plato.model.UserPresentationCompletion;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

/**
 * One presentation of a feature ("item_id"): its cover, time, place and slides, with like and
 * comment, "finished" (PresentationFinishRepository) and "add to my calendar"
 * (PresentationScheduleRepository, which also sets its reminder). Found in the cached
 * presentations, or else fetched from the server.
 */
public class PresentationFragment extends BaseFeatureFragment {

    /**
     * The presentation on screen, null until loaded; onEvent ignores events while it is null.
     */
    private FeatureEntry presentation;

    private PresentationRepository presentationLoader;

    /**
     * Tinted with the theme's icon color in each bindViews; showLikeState and toggleLike switch
     * the like button between the plain and filled bitmaps.
     */
    private Bitmap likeBitmap;
    private Bitmap likeFilledBitmap;
    private Bitmap commentBitmap;

    private View contentContainer;
    private CoverImageView coverImage;
    private TextView titleText;
    private TextView descriptionText;
    private TextView timeText;
    private TextView locationTitle;
    private WebView contentWebView;
    private ImageView likeButton;
    private TextView likeCount;
    private ImageView commentButton;
    private TextView commentsCount;
    private TextView finishButton;
    private TextView scheduleButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presentationLoader = new PresentationRepository(getActivity(), featureId, level);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered for the view's lifetime and unregistered in onDestroyView, so events arrive
        // only while the views exist.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    // A comment posted on this presentation: the counts come with the item the server returned.
    public void onEvent(PostEvent event) {
        // Other kinds of item share the bus, so the type is checked first; events that come before
        // a presentation is loaded are dropped.
        if ("Presentation".equals(event.type) && presentation != null) {
            FeatureEntry changed = new FeatureEntry(JsonUtils.parseObject(event.payload));
            // Only the counts are taken from the event; title, cover and content stay as bound.
            if (presentation.getId().equals(changed.getId())) {
                showCounts(changed);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.presentation;
    }

    @Override
    public void bindViews() {
        likeBitmap = BitmapUtils.tint(getActivity(), R.drawable.like, theme.getIconColor());
        likeFilledBitmap = BitmapUtils.tint(getActivity(), R.drawable.like_filled, theme.getIconColor());
        commentBitmap = BitmapUtils.tint(getActivity(), R.drawable.comments, theme.getIconColor());

        contentContainer = getView().findViewById(R.id.container);
        coverImage = (CoverImageView) getView().findViewById(R.id.image);
        titleText = (TextView) getView().findViewById(R.id.title);
        descriptionText = (TextView) getView().findViewById(R.id.description);
        timeText = (TextView) getView().findViewById(R.id.time);
        locationTitle = (TextView) getView().findViewById(R.id.location_title);
        contentWebView = (WebView) getView().findViewById(R.id.content);
        likeButton = (ImageView) getView().findViewById(R.id.like);
        likeCount = (TextView) getView().findViewById(R.id.like_count);
        commentButton = (ImageView) getView().findViewById(R.id.comment);
        commentsCount = (TextView) getView().findViewById(R.id.comments_count);
        finishButton = (TextView) getView().findViewById(R.id.finish);
        scheduleButton = (TextView) getView().findViewById(R.id.schedule);

        // Starts unfilled; showLikeState fills it once a stored like is found.
        likeButton.setImageBitmap(likeBitmap);
        commentButton.setImageBitmap(commentBitmap);
    }

    @Override
    public void setupListeners() {
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGuard.runIfLoggedIn(getActivity(), level, new LoginCallback() {
                    @Override
                    public void run() {
                        toggleLike();
                    }
                });
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type "Presentation" passed here is the same string onEvent matches.
                Intent intent = new Intent(getActivity(), CommentsModalActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("identity", presentation.getId())
                        .put("feature_id", featureId)
                        .put("type", "Presentation")
                        .build();
                getActivity().startActivity(intent);
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGuard.runIfLoggedIn(getActivity(), level, new LoginCallback() {
                    @Override
                    public void run() {
                        markFinished();
                    }
                });
            }
        });

        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGuard.runIfLoggedIn(getActivity(), level, new LoginCallback() {
                    @Override
                    public void run() {
                        schedule();
                    }
                });
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.applyBackground(getView());
        // The finish and calendar buttons are themed as text, along with the counts.
        theme.applyTextColors(contentContainer, Arrays.asList(titleText, descriptionText, timeText, locationTitle,
                likeCount, commentsCount, finishButton, scheduleButton));
        // Transparent, so the themed background shows behind the slides.
        contentWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void loadData() {
        presentationLoader.loadAsync(new ResultHandler<Presentation>(this) {
            @Override
            public void onResult(boolean success, Presentation result) {
                // A cache miss falls back to fetching the one presentation.
                presentation = result == null ? null : result.findById(itemId);
                // On a miss, the one presentation is fetched by itemId.
                if (presentation == null) {
                    loadJob(true);
                } else {
                    bindPresentation();
                }
                // Runs on both paths; loadJob keeps its own progress view up until its fetch
                // answers.
                finishLoading();
            }
        });
    }

    @Override
    protected void loadJob(boolean refresh) {
        contentContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        loadingIndicator.spin();
        // The answer is the item's JSON as a string, parsed into a FeatureEntry below.
        likes().fetchItemDetails(itemId, new Callback<String>() {
            @Override
            public void onResult(boolean success, String result) {
                // The fragment may be gone by the time the fetch answers, and its views must not
                // be touched then.
                if (!isActive()) {
                    return;
                }
                progressView.setVisibility(View.GONE);
                if (!success) {
                    ToastHelper.showToast(getActivity(), translator.get("presentation.message.error"));
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }
                // The fetched item is used as it is, with no findById, because it was requested by
                // itemId.
                presentation = new FeatureEntry(JsonUtils.parseObject(result));
                bindPresentation();
            }
        });
    }

    private void bindPresentation() {
        contentContainer.setVisibility(View.VISIBLE);
        titleText.setText(presentation.getTitle());
        descriptionText.setText(presentation.getDescription());

        // An empty cover hides the image view rather than leaving a blank space.
        if (presentation.getCover().isEmpty()) {
            coverImage.setVisibility(View.GONE);
        } else {
            coverImage.setVisibility(View.VISIBLE);
            coverImage.setCover(presentation.getCover());
        }

        // The time and place are read as the schedule entry reads them.
        GenericItem slot = new GenericItem(JsonUtils.parseObject(presentation.toString()));
        if (slot.getStartDate() != null) {
            timeText.setVisibility(View.VISIBLE);
            // Shown as a medium date with a short time, in the device's default locale.
            timeText.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(slot.getStartDate()));
        } else {
            timeText.setVisibility(View.GONE);
        }
        // The topic's title is what the place line shows.
        if (slot.getTopic() != null) {
            locationTitle.setVisibility(View.VISIBLE);
            locationTitle.setText(slot.getTopic().getTitle());
        } else {
            locationTitle.setVisibility(View.GONE);
        }
        // Only a presentation with a start time can go in the calendar.
        scheduleButton.setVisibility(slot.getStartDate() == null ? View.GONE : View.VISIBLE);

        if (StringUtils.isNotBlank(presentation.getUrl())) {
            contentWebView.loadUrl(presentation.getUrl());
        }

        // The counts come from the presentation as loaded; later changes arrive through onEvent or
        // toggleLike.
        showCounts(presentation);
        showLikeState();
        showUserState();
    }

    private void showCounts(FeatureEntry counts) {
        likeCount.setText(formatCount(counts.getLikesCount()));
        commentsCount.setText(formatCount(counts.getCommentsCount()));
    }

    private void showLikeState() {
        // Reset to the plain icon first, so a logged-out user, or a presentation with no stored
        // like, shows the empty heart.
        likeButton.setImageBitmap(likeBitmap);
        LoginGuard.runIfLoggedInOnly(getActivity(), new LoginCallback() {
            @Override
            public void run() {
                if (likes().findById(presentation.getId()) != null) {
                    likeButton.setImageBitmap(likeFilledBitmap);
                }
            }
        });
    }

    /** The finish and calendar buttons say whether the user has done each. */
    private void showUserState() {
        // Both stay false when logged out, so the buttons then offer "finish" and "schedule".
        boolean finished = false;
        boolean scheduled = false;
        if (LoginGuard.isLoggedIn(getActivity())) {
            finished = new PresentationFinishRepository(getActivity(), featureId, level).findById(presentation.getId()) != null;
            scheduled = new PresentationScheduleRepository(getActivity(), featureId, level).findById(presentation.getId()) != null;
        }
        finishButton.setText(translator.get(finished ? "presentation.labels.finished" : "presentation.labels.finish"));
        scheduleButton.setText(translator.get(scheduled ? "presentation.labels.scheduled" : "presentation.labels.schedule"));
    }

    /** Likes or, when the user's like is stored, unlikes; the counts come from the server's answer. */
    private void toggleLike() {
        // Captured so the callback acts on the presentation that was tapped, even if the field is
        // replaced before the server answers.
        final FeatureEntry liked = presentation;
        final LikeRecord record = new LikeRecord(new JsonBuilder()
                .put("user_id", PrefsHelper.getAttendeeIdentity(getActivity()))
                .put("item_id", liked.getId())
                .build());
        final PresentationActions likeStore = likes();
        // The direction comes from the local store: no stored like means this tap likes.
        final boolean like = likeStore.findById(liked.getId()) == null;
        // The icon flips at once and dims to half opacity while the request runs; the answer
        // restores full opacity.
        likeButton.setImageBitmap(like ? likeFilledBitmap : likeBitmap);
        likeButton.setAlpha(0.5f);
        Callback<String> done = new Callback<String>() {
            @Override
            public void onResult(boolean success, String result) {
                if (!isActive()) {
                    return;
                }
                likeButton.setAlpha(1f);
                if (!success) {
                    ToastHelper.showToast(getActivity(), translator.get("connection.message.error"));
                    // On failure the icon goes back to what it showed before the tap, and the
                    // local store is left untouched.
                    likeButton.setImageBitmap(like ? likeBitmap : likeFilledBitmap);
                    return;
                }
                // The local store changes only after the server accepted the request, so a failed
                // request leaves it as it was.
                if (like) {
                    likeStore.saveLocally(record);
                } else {
                    likeStore.remove(record);
                }
                // The counts are those of the returned item: if it holds 4 likes, the label reads
                // "4" whatever was shown before.
                showCounts(new FeatureEntry(JsonUtils.parseObject(result)));
                // Tells other screens showing this item; this fragment's own onEvent also receives
                // it and sets the same counts again.
                de.greenrobot.event.EventBus.getDefault().post(new PostEvent(result, "Presentation"));
            }
        };
        if (like) {
            likeStore.likeItem(liked, done);
        } else {
            likeStore.unlikeItem(liked, done);
        }
    }

    /** Stores and sends the user's finish, once. */
    private void markFinished() {
        PresentationFinishRepository finishes = new PresentationFinishRepository(getActivity(), featureId, level);
        // Only the first tap stores a record; the labels are refreshed either way.
        if (finishes.findById(presentation.getId()) == null) {
            finishes.saveRecord(new UserPresentationCompletion(new JsonBuilder()
                    .put("user_id", PrefsHelper.getAttendeeIdentity(getActivity()))
                    .put("item_id", presentation.getId())
                    .build()));
        }
        showUserState();
    }

    /**
     * Stores and sends the schedule entry (the presentation with the user and item ids); the
     * repository sets its reminder, replacing an earlier one.
     */
    private void schedule() {
        // Copies every field of the presentation and adds the user, item and feature ids, so the
        // stored entry reads as a GenericItem with the same start date used in bindPresentation.
        JSONObject entry = new JsonBuilder(JsonUtils.parseObject(presentation.toString()))
                .put("user_id", PrefsHelper.getAttendeeIdentity(getActivity()))
                .put("item_id", presentation.getId())
                .put("feature_id", featureId)
                .build();
        // There is no check for an existing record here, unlike markFinished: each tap saves
        // again.
        new PresentationScheduleRepository(getActivity(), featureId, level).saveRecord(new GenericItem(entry));
        showUserState();
    }

    /** Built per use: its like store belongs to the user logged in now. */
    private PresentationActions likes() {
        return new PresentationActions(getActivity(), level, featureId);
    }

    private String formatCount(int count) {
        // Zero shows as an empty label rather than "0"; 12 shows as "12".
        return count == 0 ? "" : String.valueOf(count);
    }
}
