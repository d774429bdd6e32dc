/*
 * Shows one agenda session, picked by itemId out of the feature's agenda, and lets a logged-in
 * user send an RSVP, rate the session and open the question and note screens. loadData first tries
 * the stored agenda and falls back to loadJob, which fetches the agenda and shows an error if the
 * session is still missing. show fills every view and chooses which actions are visible from
 * SessionSettings and the session's end time. RSVP answers and ratings are saved through their own
 * stores and read back only for a logged-in user. An RSVP also sets or cancels a reminder through
 * ReminderScheduler.
 */
package io.aida.plato.activities.agenda;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.base.BaseFeatureFragment;
import io.aida.plato.activities.blog.LocationModalActivity;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.reminders.ReminderScheduler;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.SessionRatingRepository;
import io.aida.plato.data.SessionRsvpService;
import io.aida.plato.data.SessionService;
import io.aida.plato.model.Agenda;
import io.aida.plato.model.ContentItem;
import io.aida.plato.model.Feature;
import io.aida.plato.model.Label;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.Rsvp;
import io.aida.plato.model.SessionRating;
import io.aida.plato.model.User;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * One agenda session: its details and speakers, with RSVP, rating, questions and notes as the
 * feature's SessionSettings allow.
 */
public class AgendaFragment extends BaseFeatureFragment {

    /**
     * The tag together with the session id identifies one scheduled reminder, so schedule and
     * cancel must use the same pair.
     */
    static final String REMINDER_TAG = "AIDA_SESSION_NOTIFICATION";
    // The reminder fires this long before the session starts.
    static final long REMINDER_LEAD = 15 * 60 * 1000L;

    private SessionService sessionService;
    private SessionRsvpService rsvpService;
    private SessionRatingRepository ratingRepository;
    /**
     * Built once in onCreate from the cached configuration; a missing app config or feature gives
     * SessionSettings a null config.
     */
    private SessionSettings settings;
    /**
     * Set by show; the location handler checks it for null before use.
     */
    private ContentItem session;

    private TextView titleView, timeView, locationView, tracksView, descriptionView, ratingLabel;
    private LinearLayout speakersContainer;
    private View ratingContainer;
    private RatingBar ratingBar;
    private Button rsvpButton, questionsButton, notesButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionService = new SessionService(getActivity(), featureId, level);
        rsvpService = new SessionRsvpService(getActivity(), featureId, level);
        ratingRepository = new SessionRatingRepository(getActivity(), featureId, level);
        PlatoApp app = level.createStore(getActivity()).getCachedConfig();
        Feature feature = app == null ? null : app.getFeature(featureId);
        settings = new SessionSettings(feature == null ? null : feature.getConfig());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.session_detail;
    }

    @Override
    protected void bindViews() {
        View root = getView();
        // Views are looked up once per created view, and later methods assume every one of these
        // ids exists in session_detail.
        titleView = (TextView) root.findViewById(R.id.title);
        timeView = (TextView) root.findViewById(R.id.time);
        locationView = (TextView) root.findViewById(R.id.location);
        tracksView = (TextView) root.findViewById(R.id.tracks);
        descriptionView = (TextView) root.findViewById(R.id.description);
        speakersContainer = (LinearLayout) root.findViewById(R.id.speakers_container);
        rsvpButton = (Button) root.findViewById(R.id.rsvp);
        ratingContainer = root.findViewById(R.id.rating_container);
        ratingLabel = (TextView) root.findViewById(R.id.rating_label);
        ratingBar = (RatingBar) root.findViewById(R.id.rating);
        questionsButton = (Button) root.findViewById(R.id.questions);
        notesButton = (Button) root.findViewById(R.id.notes);
    }

    @Override
    protected void setupListeners() {
        rsvpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap goes through LoginGuard; the toggle flips the stored answer, so
                // attending becomes not attending and back again.
                LoginGuard.runIfLoggedIn(getActivity(), level, new LoginCallback() {
                    @Override
                    public void run() {
                        setAttending(!isAttending());
                    }
                });
            }
        });
        questionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModal(SessionQuestionsModalActivity.class);
            }
        });
        notesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModal(SessionNotesModalActivity.class);
            }
        });
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map screen only when the location can be placed by address or
                // coordinates; a location with only a title does nothing.
                if (session != null && session.getLocation() != null
                        && (session.getLocation().hasAddress() || session.getLocation().hasCoordinates())) {
                    Intent intent = new Intent(getActivity(), LocationModalActivity.class);
                    // The location is passed in its string form, along with the level.
                    new IntentBuilder(intent).put("level", level).put("location", session.getLocation().toString());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void applyTheme() {
        theme.applyStyle(getView(), Arrays.asList(titleView, timeView, locationView, tracksView, descriptionView, ratingLabel));
        theme.styleButtons(Arrays.asList(rsvpButton, questionsButton, notesButton));
        // This label is set here and is replaced again by showRsvp once the session is shown.
        rsvpButton.setText(translator.translate("session.labels.rsvp"));
        ratingLabel.setText(translator.translate("session.labels.rate"));
        questionsButton.setText(translator.translate("session.labels.questions"));
        notesButton.setText(translator.translate("session.labels.notes"));
    }

    /** Shows the stored session, or fetches the agenda when it is not stored. */
    @Override
    protected void loadData() {
        // The success flag is ignored: a missing agenda, or one without this session, triggers a
        // full fetch without refresh.
        sessionService.loadAsync(new ResultHandler<Agenda>(this) {
            @Override
            protected void onResult(boolean success, Agenda agenda) {
                ContentItem found = find(agenda);
                if (found == null) {
                    loadJob(false);
                } else {
                    show(found);
                }
            }
        });
    }

    @Override
    protected void loadJob(boolean refresh) {
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        sessionService.load(new Callback<Agenda>() {
            @Override
            public void onResult(boolean success, Agenda agenda) {
                // The fetch can finish after the fragment has left the screen, and returning early
                // avoids touching detached views.
                if (!isActive()) return;
                progressView.setVisibility(View.GONE);
                // A failed fetch and a fetched agenda that lacks this session both take the error
                // branch.
                ContentItem found = success ? find(agenda) : null;
                if (found == null) {
                    // The message is set only when the error view is a TextView; otherwise the
                    // view is only made visible.
                    if (errorView instanceof TextView) ((TextView) errorView).setText(translator.translate("session.message.error"));
                    errorView.setVisibility(View.VISIBLE);
                    // finishLoading runs on both branches, because show also calls it.
                    finishLoading();
                } else {
                    show(found);
                }
            }
        });
    }

    private ContentItem find(Agenda agenda) {
        if (agenda != null) {
            for (ContentItem item : agenda) {
                // Matches ids by equality with this fragment's itemId; the first match wins, and a
                // null agenda gives null.
                if (item.getId().equals(itemId)) return item;
            }
        }
        return null;
    }

    private void show(ContentItem item) {
        session = item;
        titleView.setText(item.getTitle());
        // Both formats use the device's default locale and produce the start day followed by a
        // range such as "9:00 AM - 10:30 AM".
        SimpleDateFormat day = new SimpleDateFormat("EEE, d MMM yyyy");
        SimpleDateFormat time = new SimpleDateFormat("h:mm a");
        timeView.setText(day.format(item.getStartTime()) + "  " + time.format(item.getStartTime()) + " - " + time.format(item.getEndTime()));
        locationView.setVisibility(item.getLocation() == null ? View.GONE : View.VISIBLE);
        if (item.getLocation() != null) locationView.setText(item.getLocation().getTitle());
        StringBuilder tracks = new StringBuilder();
        for (Label track : item.getLabels()) {
            // Joins track names with ", ": tracks A and B give "A, B", and with no tracks the view
            // is hidden below.
            tracks.append(tracks.length() == 0 ? "" : ", ").append(track.getName());
        }
        tracksView.setText(tracks);
        tracksView.setVisibility(tracks.length() == 0 ? View.GONE : View.VISIBLE);
        // Descriptions are rendered as HTML through Html.fromHtml, and an empty one clears the
        // view.
        descriptionView.setText(StringUtils.isEmpty(item.getDescription()) ? "" : Html.fromHtml(item.getDescription()));
        showSpeakers(item);

        rsvpButton.setVisibility(settings.allowsRsvp() ? View.VISIBLE : View.GONE);
        showRsvp();
        // A session counts as ended once its end time is before now; a session with no end time
        // never counts as ended.
        boolean ended = item.getEndTime() != null && item.getEndTime().before(new Date());
        // For example, with ratings allowed, the session ended and post-session ratings off, this
        // is false and the rating bar is hidden; before the end, only allowsRatings matters.
        boolean rate = settings.allowsRatings() && (!ended || settings.allowsRatingsPostSession());
        ratingContainer.setVisibility(rate ? View.VISIBLE : View.GONE);
        showRating();
        questionsButton.setVisibility(settings.allowsQuestions() ? View.VISIBLE : View.GONE);
        notesButton.setVisibility(settings.allowsNotes() ? View.VISIBLE : View.GONE);
        finishLoading();
    }

    private void showSpeakers(ContentItem item) {
        // Cleared first so that showing the session again does not duplicate the speaker cards.
        speakersContainer.removeAllViews();
        for (final User speaker : item.getSpeakers()) {
            View card = getActivity().getLayoutInflater().inflate(R.layout.user_card, speakersContainer, false);
            ((TextView) card.findViewById(R.id.name)).setText(speaker.getName());
            ((TextView) card.findViewById(R.id.designation)).setText(speaker.getDesignation());
            ((TextView) card.findViewById(R.id.company)).setText(speaker.getCompany());
            card.findViewById(R.id.status).setVisibility(View.GONE);
            ImageView image = (ImageView) card.findViewById(R.id.image);
            if (StringUtils.isNotEmpty(speaker.getImageUrl())) {
                // RGB_565 uses two bytes per pixel instead of four, trading alpha and colour depth
                // for memory.
                Picasso.with(getActivity()).load(speaker.getImageUrl()).config(Bitmap.Config.RGB_565).into(image);
            } else {
                // Speakers without an image URL get the default profile picture.
                image.setImageResource(R.drawable.profile_default);
            }
            theme.styleCard(card, Arrays.asList((TextView) card.findViewById(R.id.name),
                    (TextView) card.findViewById(R.id.designation), (TextView) card.findViewById(R.id.company)));
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UserModalActivity.class);
                    // The speaker is passed to the modal in its string form.
                    new IntentBuilder(intent).put("level", level).put("user", speaker.toString());
                    startActivity(intent);
                }
            });
            speakersContainer.addView(card);
        }
    }

    private boolean isAttending() {
        // answers are stored per user: none is looked up for a logged-out user
        Rsvp rsvp = LoginGuard.isLoggedIn(getActivity()) ? rsvpService.findById(session.getId()) : null;
        // No stored answer, or a logged-out user, reads as not attending.
        return rsvp != null && rsvp.isAttending();
    }

    private void showRsvp() {
        // Shows the attending label when the stored answer says so, and the plain RSVP label
        // otherwise.
        rsvpButton.setText(translator.translate(isAttending() ? "session.labels.attending" : "session.labels.rsvp"));
    }

    /**
     * Stores and sends the answer, sets or cancels the session's reminder and tells the agenda
     * lists that the session changed.
     */
    private void setAttending(boolean attending) {
        // The answer is saved with event_id and status "yes" or "no" before the reminder changes,
        // and the button text is then redrawn from the saved record.
        rsvpService.saveRecord(new Rsvp(new JsonBuilder().put("event_id", session.getId())
                .put("status", attending ? "yes" : "no").build()));
        ReminderScheduler scheduler = new ReminderScheduler(getActivity());
        if (attending) {
            Bundle extras = new Bundle();
            extras.putParcelable("level", level);
            extras.putString("feature_id", featureId);
            extras.putString("session", session.toString());
            // The reminder carries the level, feature id and session JSON for SendSessionReminder;
            // a session starting at 10:00 is scheduled for 9:45.
            scheduler.schedule(new Date(session.getStartTime().getTime() - REMINDER_LEAD), REMINDER_TAG, session.getId(), SendSessionReminder.class, extras);
        } else {
            // Cancelling needs the same tag, session id and receiver class that were used when
            // scheduling.
            scheduler.cancel(REMINDER_TAG, session.getId(), SendSessionReminder.class);
        }
        showRsvp();
        de.greenrobot.event.EventBus.getDefault().post(new PostEvent(session.toString(), "Session"));
    }

    private void showRating() {
        // setRating also fires the change listener, so the listener is detached first to keep the
        // stored value from being saved back as a new rating.
        ratingBar.setOnRatingBarChangeListener(null);
        SessionRating rating = LoginGuard.isLoggedIn(getActivity()) ? ratingRepository.findById(session.getId()) : null;
        // Logged-out users and unrated sessions show zero stars.
        ratingBar.setRating(rating == null ? 0f : rating.getRatingValue().floatValue());
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, final float value, boolean fromUser) {
                LoginGuard.runIfLoggedInOrElse(getActivity(), level, new LoginCallback() {
                    @Override
                    public void run() {
                        // The float rating is truncated to an int string, so 3.5 is sent as "3";
                        // feedback is always empty here.
                        ratingRepository.saveRecord(new SessionRating(new JsonBuilder().put("event_id", session.getId())
                                .put("rating", String.valueOf((int) value)).put("feedback", "").build()));
                    }
                }, new LoginCallback() {
                    @Override
                    public void run() {
                        // The fallback reads the stored rating again and reattaches the listener,
                        // which discards the bar's unsaved change.
                        showRating();
                    }
                });
            }
        });
    }

    private void openModal(final Class<?> modal) {
        LoginGuard.runIfLoggedIn(getActivity(), level, new LoginCallback() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), modal);
                // The modal gets the level, session JSON, feature id and title, so the session
                // must already be shown.
                new IntentBuilder(intent).put("level", level).put("session", session.toString())
                        .put("feature_id", featureId).put("title", session.getTitle());
                startActivity(intent);
            }
        });
    }
}
