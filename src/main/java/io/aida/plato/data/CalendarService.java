/*
 * Builds the signed-in attendee's timeline from several feature stores. fetchEvents first
 * refreshes each EventCalendar feature and counts the replies, so collect runs once, after the
 * last reply. collect reads only cached data: calendar events and agenda sessions with an
 * attending RSVP, every scheduled presentation, and accepted, uncancelled meetings, all sorted by
 * time. Features come from the cached app config, so without a config no feature entries appear.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.model.Agenda;
import io.aida.plato.model.ContentItem;
import io.aida.plato.model.Feature;
import io.aida.plato.model.GenericItem;
import io.aida.plato.model.MeetingRequest;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.Rsvp;
import io.aida.plato.model.Session;
import io.aida.plato.model.SessionList;
import io.aida.plato.model.TimelineEntry;
import io.aida.plato.model.TimelineEntryList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The signed-in attendee's calendar: events and agenda sessions they RSVPed yes to, accepted
 * meetings and scheduled presentations, in time order.
 */
public class CalendarService {

    private final Context context;
    private final Level level;

    public CalendarService(Context context, Level level) {
        this.context = context;
        this.level = level;
    }

    /**
     * Refreshes every event calendar from the server (a failed refresh keeps the cached copy),
     * then reports the collected entries; always succeeds, with an empty list at worst.
     */
    public void fetchEvents(final Callback<TimelineEntryList> callback) {
        final PlatoApp app = level.createStore(context).getCachedConfig();
        final List<Feature> calendars = features(app, "EventCalendar");
        if (calendars.isEmpty()) {
            callback.onResult(true, collect(app));
            return;
        }
        // Held in an array so the anonymous callbacks can decrement it. The result is sent only
        // once every calendar load has replied, whether it succeeded or not: with three calendars
        // it goes out after the third reply.
        final int[] pending = {calendars.size()};
        for (Feature feature : calendars) {
            new EventCalendarService(context, feature.getId(), level).load(new Callback<SessionList>() {
                @Override
                public void onResult(boolean success, SessionList value) {
                    pending[0]--;
                    // The success flag is ignored because collect reads whatever is cached,
                    // whether fresh or older.
                    if (pending[0] == 0) {
                        callback.onResult(true, collect(app));
                    }
                }
            });
        }
    }

    /**
     * Filters the enabled features by type; a null config gives an empty list, which callers treat
     * as having no features of that kind.
     */
    private static List<Feature> features(PlatoApp app, String type) {
        List<Feature> result = new ArrayList<>();
        if (app != null) {
            for (Feature feature : app.getEnabledFeatures().getAll()) {
                if (feature.isFeatureType(type)) {
                    result.add(feature);
                }
            }
        }
        return result;
    }

    private TimelineEntryList collect(PlatoApp app) {
        TimelineEntryList<TimelineEntry> entries = new TimelineEntryList<>();
        // With nobody signed in, the timeline is empty, with no events, sessions, presentations or
        // meetings.
        if (PrefsHelper.getAttendeeIdentity(context) == null) {
            return entries;
        }
        for (Feature feature : features(app, "EventCalendar")) {
            SessionList events = new EventCalendarService(context, feature.getId(), level).getCached();
            RsvpStore rsvps = new RsvpStore(context, feature.getId(), level);
            // A calendar with nothing cached adds nothing instead of breaking the loop.
            for (Session event : events == null ? new SessionList() : events) {
                Rsvp rsvp = rsvps.getRsvp(event.getIdentity());
                if (rsvp != null && rsvp.isAttending()) {
                    // With no feature id on the adapter, the entry carries its feature here.
                    event.setFeatureId(feature.getId());
                    entries.add(event);
                }
            }
        }
        for (Feature feature : features(app, "Agenda")) {
            SessionRsvpService rsvps = new SessionRsvpService(context, feature.getId(), level);
            Agenda sessions = new SessionService(context, feature.getId(), level).getCached();
            for (ContentItem session : sessions == null ? new Agenda() : sessions) {
                Rsvp rsvp = rsvps.findById(session.getItemId());
                if (rsvp != null && rsvp.isAttending()) {
                    entries.add(session);
                }
            }
        }
        // Presentations get no RSVP check: every scheduled item of each feature is added.
        for (Feature feature : features(app, "Presentations")) {
            for (GenericItem item : new PresentationScheduleRepository(context, feature.getId(), level).getAll()) {
                entries.add(item);
            }
        }
        for (MeetingRequest meeting : new MeetingService(context, level).getAllSlotRequests()) {
            if (meeting.isAccepted() && !meeting.isCancelled()) {
                entries.add(meeting);
            }
        }
        // Sorted ascending by getTime, so the earliest entry comes first. Collections.sort is
        // stable, so entries with equal times keep the order in which they were added: events,
        // sessions, presentations, then meetings.
        Collections.sort(entries, new Comparator<TimelineEntry>() {
            @Override
            public int compare(TimelineEntry a, TimelineEntry b) {
                return a.getTime().compareTo(b.getTime());
            }
        });
        return entries;
    }
}
