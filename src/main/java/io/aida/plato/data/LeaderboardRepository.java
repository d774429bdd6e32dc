/*
 * Content fetcher for leaderboards as a UserList cached in a LeaderboardCache, under the endpoint
 * name "leaderboards", with getVersion overridden to return an empty string.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.UserList;
import io.aida.plato.repository.LeaderboardCache;

public class LeaderboardRepository extends ContentFetcher<UserList> {

    public LeaderboardRepository(Context context, String key, Level level) {
        super(context, key, level, new LeaderboardCache(context, key, level));
    }

    @Override
    protected String getEndpoint() {
        return "leaderboards";
    }

    @Override
    protected String getVersion() {
        return "";
    }
}
