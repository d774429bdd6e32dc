package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.SessionList;
import io.aida.plato.repository.EventCalendarCache;

/**
 * Events of one calendar feature, fetched from the "event_calendars" endpoint and kept in
 * EventCalendarCache; like sessions, the whole list is asked for.
 */
public class EventCalendarService extends ContentFetcher<SessionList> {

    public EventCalendarService(Context context, String path, Level level) {
        // The cache gets this service's path and level, so each calendar feature keeps its own
        // events.
        super(context, path, level, new EventCalendarCache(context, path, level));
    }

    @Override
    protected String getEndpoint() {
        return "event_calendars";
    }

    @Override
    protected String getVersion() {
        return "";
    }

    public void load(ResultHandler<SessionList> handler) {
        // Results come only through the handler, never as a return value.
        loadAsync(handler);
    }
}
