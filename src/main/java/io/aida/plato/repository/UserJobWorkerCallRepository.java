/*
 * Keeps a user's job worker calls for a feature in a per-organisation table named from
 * "user_job_worker_calls" and parses each stored JSON object into an ActionRequest.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ActionRequest;
import io.aida.plato.model.Entity;
import io.aida.plato.repository.base.UserItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserJobWorkerCallRepository extends UserItemRepository {

    public UserJobWorkerCallRepository(Context context, Level level, String userId, String featureId) {
        super(context, level, userId, featureId);
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_job_worker_calls");
    }

    /**
     * A null value gives null, not an empty ActionRequest, so callers must check the result.
     */
    public ActionRequest fromJson(String json) {
        return json == null ? null : new ActionRequest(JsonUtils.parseObject(json));
    }

    @Override
    public Entity parseEntity(String json) {
        return fromJson(json);
    }
}
