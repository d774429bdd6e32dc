/*
 * Keeps one feature's jobs under the default table name "jobs" through FeatureRepository and
 * rebuilds them as a JobList.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.JobList;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class JobCache extends FeatureRepository {

    public JobCache(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "jobs";
    }

    /**
     * Null content yields an empty JobList rather than null; other content must be a JSON array.
     */
    public JobList parseEntity(String jsonContent) {
        return jsonContent == null ? new JobList() : new JobList(JsonUtils.parseArray(jsonContent));
    }
}
