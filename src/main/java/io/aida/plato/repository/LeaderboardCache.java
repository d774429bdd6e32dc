package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.UserList;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class LeaderboardCache extends FeatureRepository {

    public LeaderboardCache(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "leaderboards";
    }

    /**
     * A missing row gives an empty UserList instead of null, and content must be a JSON array.
     */
    public UserList parseEntity(String jsonContent) {
        return jsonContent == null ? new UserList() : new UserList(JsonUtils.parseArray(jsonContent));
    }
}
