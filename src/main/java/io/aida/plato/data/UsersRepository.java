package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.UserList;
import io.aida.plato.repository.ConnectGroupUserCache;

/**
 * Users of one connect group, kept per group in ConnectGroupUserCache.
 */
public class UsersRepository extends ContentFetcher<UserList> {

    private final String connectId;
    private final String groupId;

    public UsersRepository(Context context, Level level, String path, String connectId, String groupId) {
        // The cache gets path, groupId and level but not connectId, so the cache is separated per
        // group only.
        super(context, path, level, new ConnectGroupUserCache(context, path, groupId, level));
        this.connectId = connectId;
        // getEndpoint reads these two fields. They are assigned after super(...), so they are null
        // until the constructor body runs.
        this.groupId = groupId;
    }

    @Override
    protected String getEndpoint() {
        // For example, connect "3" and group "9" give "connects/3/connect_groups/9/users".
        return String.format("connects/%s/connect_groups/%s/users", connectId, groupId);
    }

    // Fetches the group's users from the server and stores them; the callback gets what was stored.
    public void refresh(Callback<UserList> callback) {
        load(callback);
    }

    public void loadCached(ResultHandler<UserList> handler) {
        // This goes through loadAsync and its handler, not the callback-based load used by
        // refresh.
        loadAsync(handler);
    }
}
