/*
 * Content fetcher for lessons: pairs ContentFetcher with a LessonCache for the same key and level,
 * under the endpoint name "lessons".
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.Lesson;
import io.aida.plato.repository.LessonCache;

public class LessonRepository extends ContentFetcher<Lesson> {

    public LessonRepository(Context context, String key, Level level) {
        super(context, key, level, new LessonCache(context, key, level));
    }

    @Override
    protected String getEndpoint() {
        return "lessons";
    }
}
