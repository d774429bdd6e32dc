/*
 * Keeps a user's document downloads for a feature in a per-organisation table named from
 * "user_document_downloads" and parses each stored JSON object into a DocumentReference.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.DocumentReference;
import io.aida.plato.model.Entity;
import io.aida.plato.repository.base.UserItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserDocumentDownloadRepository extends UserItemRepository {

    public UserDocumentDownloadRepository(Context context, Level level, String userId, String featureId) {
        super(context, level, userId, featureId);
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_document_downloads");
    }

    /**
     * A null value gives null instead of an empty DocumentReference, so callers must check before
     * using the result.
     */
    public DocumentReference fromJson(String json) {
        return json == null ? null : new DocumentReference(JsonUtils.parseObject(json));
    }

    @Override
    public Entity parseEntity(String json) {
        return fromJson(json);
    }
}
