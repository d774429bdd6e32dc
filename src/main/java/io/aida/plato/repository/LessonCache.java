/*
 * Keeps one feature's lesson under the default table name "lessons" through FeatureRepository and
 * rebuilds it as a Lesson.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Lesson;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class LessonCache extends FeatureRepository {

    public LessonCache(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName()  {
        return "lessons";
    }

    /**
     * Null content yields an empty Lesson rather than null; other content must be a JSON array.
     */
    public Lesson parseEntity(String jsonContent) {
        return jsonContent == null ? new Lesson() : new Lesson(JsonUtils.parseArray(jsonContent));
    }
}
