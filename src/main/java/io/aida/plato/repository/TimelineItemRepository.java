package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.CommentableList;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

/**
 * Feature repository backed by the "timeline_items" table, where each stored value is a JSON
 * array.
 */
public class TimelineItemRepository extends FeatureRepository {

    public TimelineItemRepository(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "timeline_items";
    }

    /**
     * A null value gives an empty CommentableList instead of null, so callers never need to
     * handle a missing row.
     */
    public CommentableList fromJson(String json) {
        return json == null ? new CommentableList() : new CommentableList(JsonUtils.parseArray(json));
    }

    @Override
    public Object parseEntity(String json) {
        return fromJson(json);
    }
}
