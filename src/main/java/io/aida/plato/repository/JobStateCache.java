/*
 * Keeps one feature's job state under the default table name "job_states" through
 * FeatureRepository and rebuilds it as a JobConfig.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.JobConfig;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class JobStateCache extends FeatureRepository {

    public JobStateCache(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "job_states";
    }

    /**
     * Stored content here is a JSON object, not an array; null content gives a JobConfig built on
     * an empty JSONObject.
     */
    public JobConfig parseEntity(String jsonContent) {
        return jsonContent == null ? new JobConfig(new JSONObject()) : new JobConfig(JsonUtils.parseObject(jsonContent));
    }
}
