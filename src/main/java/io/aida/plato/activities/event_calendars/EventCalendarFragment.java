/*
 * Shows one calendar event found by itemId and lets the signed-in user answer attend or decline.
 * loadData looks the event up in the list from EventCalendarService.load. When the event is
 * missing, loadJob repeats that load with its own progress and error views. bindEvent fills the
 * views from the event field and ends with showRsvp, which sets both buttons from the RSVP kept in
 * RsvpStore. sendRsvp sets them the same way once the store answers.
 */
package io.aida.plato.activities.event_calendars;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.base.BaseFeatureFragment;
import io.aida.plato.activities.blog.LocationModalActivity;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.data.Callback;
import io.aida.plato.data.EventCalendarService;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.RsvpStore;
import io.aida.plato.model.Location;
import io.aida.plato.model.Rsvp;
import io.aida.plato.model.Session;
import io.aida.plato.model.SessionList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * One event of a calendar feature ("item_id" is its identity): details, location and the user's
 * RSVP, sent through RsvpStore.
 */
public class EventCalendarFragment extends BaseFeatureFragment {

    private EventCalendarService loader;
    private RsvpStore rsvpStore;
    private Session event;
    private View container;
    private CoverImageView cover;
    private TextView title, time, category, locationTitle, description, rsvpCount;
    private View locationContainer;
    private ImageView locationIcon;
    private Button attendButton, declineButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new EventCalendarService(getActivity(), featureId, level);
        rsvpStore = new RsvpStore(getActivity(), featureId, level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.event_calendar;
    }

    @Override
    public void bindViews() {
        container = getView().findViewById(R.id.container);
        cover = (CoverImageView) getView().findViewById(R.id.cover);
        title = (TextView) getView().findViewById(R.id.title);
        time = (TextView) getView().findViewById(R.id.time);
        category = (TextView) getView().findViewById(R.id.categories);
        locationContainer = getView().findViewById(R.id.location_container);
        locationIcon = (ImageView) getView().findViewById(R.id.location);
        locationTitle = (TextView) getView().findViewById(R.id.location_title);
        description = (TextView) getView().findViewById(R.id.description);
        rsvpCount = (TextView) getView().findViewById(R.id.rsvp_count);
        attendButton = (Button) getView().findViewById(R.id.rsvp_yes);
        declineButton = (Button) getView().findViewById(R.id.rsvp_no);
    }

    @Override
    public void setupListeners() {
        attendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRsvp("yes");
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRsvp("no");
            }
        });
        locationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Location location = event == null ? null : event.getTopic();
                // Taps do nothing before the event is loaded, when it has no topic, or when the
                // topic has neither an address nor coordinates.
                if (location != null && (location.hasAddress() || location.hasCoordinates())) {
                    Intent intent = new Intent(getActivity(), LocationModalActivity.class);
                    new IntentBuilder(intent).put("level", level).put("location", location.toString()).build();
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.applyBackground(getView());
        theme.applyTextColors(container, Arrays.asList(title, time, locationTitle, description, rsvpCount));
        category.setTextColor(theme.getAccentColor());
        theme.applyButtonTheme(Arrays.asList(attendButton, declineButton));
        locationIcon.setImageBitmap(BitmapUtils.tintedBitmap(getActivity(), R.drawable.location_black_filled, theme.getSecondaryColor()));
        // The attend button's text is not set here; showRsvp sets it because the text depends on
        // the RSVP.
        declineButton.setText(translator.get("event_calendar.actions.not_attending"));
    }

    @Override
    protected void loadData() {
        loader.load(new ResultHandler<SessionList>(this) {
            @Override
            public void onResult(boolean success, SessionList result) {
                // Not stored yet (opened from a notification): fetched from the server.
                event = result == null ? null : result.getSessionById(itemId);
                if (event == null) {
                    loadJob(true);
                } else {
                    bindEvent();
                }
                // finishLoading runs whether or not the event was found; loadJob shows its own
                // progress view for the second try.
                finishLoading();
            }
        });
    }

    @Override
    protected void loadJob(boolean refresh) {
        // The details are hidden while loading, so a stale event is not shown beside the spinner.
        container.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        loadingIndicator.spin();
        loader.load(new Callback<SessionList>() {
            @Override
            public void onResult(boolean success, SessionList result) {
                if (!isActive()) return;
                progressView.setVisibility(View.GONE);
                // A failed request, a null list and a list without this id all end in the same
                // error toast and error view.
                event = success && result != null ? result.getSessionById(itemId) : null;
                if (event == null) {
                    ToastHelper.showToast(getActivity(), translator.get("event_calendar.message.error"));
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    bindEvent();
                }
            }
        });
    }

    private void bindEvent() {
        container.setVisibility(View.VISIBLE);
        title.setText(event.getTitle());
        // Both formats use the device's default locale and time zone, so month names and hours
        // follow the device settings.
        SimpleDateFormat day = new SimpleDateFormat("MMM d, h:mm a");
        SimpleDateFormat hour = new SimpleDateFormat("h:mm a");
        // An event within one day shows its end as a time only.
        boolean oneDay = DateUtils.formatDateKey(event.getTime()).equals(DateUtils.formatDateKey(event.getEndTime()));
        // For example, 10:00 AM to 12:30 PM on Mar 3 reads "Mar 3, 10:00 AM - 12:30 PM", while an
        // end at 9:00 AM on Mar 4 reads "Mar 3, 10:00 AM - Mar 4, 9:00 AM".
        time.setText(String.format("%s - %s", day.format(event.getTime()), (oneDay ? hour : day).format(event.getEndTime())));
        category.setVisibility(event.getCategory() == null ? View.GONE : View.VISIBLE);
        // The category shows as "#" followed by its id.
        if (event.getCategory() != null) category.setText("#" + event.getCategory().getId());
        cover.setVisibility(event.getCover().isEmpty() ? View.GONE : View.VISIBLE);
        if (!event.getCover().isEmpty()) cover.setCover(event.getCover());
        locationContainer.setVisibility(event.getTopic() == null ? View.GONE : View.VISIBLE);
        if (event.getTopic() != null) locationTitle.setText(event.getTopic().getTitle());
        // The description is parsed as HTML so its markup renders as styled text; no description
        // gives an empty field.
        description.setText(event.getDescription() == null ? "" : Html.fromHtml(event.getDescription()));
        rsvpCount.setText(event.getTotalRsvps() + " " + translator.get("event_calendar.labels.attending"));
        showRsvp();
    }

    private void showRsvp() {
        // When signed out the stored RSVP is ignored, so both buttons are enabled and the attend
        // button shows its action label.
        Rsvp rsvp = LoginGuard.isLoggedIn(getActivity()) ? rsvpStore.getRsvp(event.getIdentity()) : null;
        boolean attending = rsvp != null && rsvp.isAttending();
        attendButton.setText(translator.get(attending ? "event_calendar.labels.rsvp_confirmed" : "event_calendar.actions.attend"));
        attendButton.setEnabled(!attending);
        // Decline stays enabled when there is no answer yet or after attending. Once the user has
        // declined, decline is disabled while attend stays enabled, so the answer can still change
        // to attending.
        declineButton.setEnabled(rsvp == null || attending);
    }

    private void sendRsvp(final String status) {
        // The RSVP is built only once the login guard lets the action run. event_id is the event's
        // identity, the same key showRsvp reads back, and user_id is the attendee identity from
        // PrefsHelper.
        LoginGuard.runIfLoggedIn(getActivity(), level, new LoginCallback() {
            @Override
            public void run() {
                Rsvp rsvp = new Rsvp(new JsonBuilder()
                        .put("event_id", event.getIdentity())
                        .put("user_id", PrefsHelper.getAttendeeIdentity(getActivity()))
                        .put("status", status)
                        .build());
                // Both buttons are disabled while the request is in flight, so a second answer
                // cannot be sent meanwhile.
                attendButton.setEnabled(false);
                declineButton.setEnabled(false);
                rsvpStore.sendRecord(rsvp, new Callback<String>() {
                    @Override
                    public void onResult(boolean success, String response) {
                        if (!isActive()) return;
                        if (!success) {
                            ToastHelper.showToast(getActivity(), translator.get("event_calendar.message.rsvp_error"));
                        }
                        // On success or failure the buttons are rebuilt from whatever RsvpStore
                        // now holds, which re-enables them after the wait.
                        showRsvp();
                    }
                });
            }
        });
    }
}
