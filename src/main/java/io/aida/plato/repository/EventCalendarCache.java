/*
 * Keeps one feature's calendar sessions under the default table name "event_calendars" through
 * FeatureRepository and rebuilds them as a SessionList.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SessionList;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class EventCalendarCache extends FeatureRepository {

    public EventCalendarCache(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "event_calendars";
    }

    /**
     * Null content yields an empty SessionList rather than null; other content must parse as a
     * JSON array.
     */
    public SessionList parseEntity(String jsonContent) {
        return jsonContent == null ? new SessionList() : new SessionList(JsonUtils.parseArray(jsonContent));
    }
}
