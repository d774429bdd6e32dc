/*
 * Keeps a feature's polls as one JSON array string in the table named by
 * level.toOrganisationKey("polls"), filtered by organisation and feature id through
 * FeatureRepository, and parses it into a Poll.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Poll;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class PollRepository extends FeatureRepository<Poll> {
    @Override
    public Poll parseEntity(String string) {
        return parsePoll(string);
    }

    public PollRepository(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "polls";
    }

    public Poll parsePoll(String value) {
        // A missing row gives an empty Poll rather than null, so loadValue returns an object even
        // before anything is saved.
        return value == null ? new Poll() : new Poll(JsonUtils.parseArray(value));
    }
}
