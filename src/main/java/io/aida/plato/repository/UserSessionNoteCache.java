package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SessionNoteList;
import io.aida.plato.repository.base.JsonListRepository;
import io.aida.plato.util.JsonUtils;

public class UserSessionNoteCache extends JsonListRepository {

    public UserSessionNoteCache(Context context, Level level, String userId, String itemId) {
        super(context, level, userId, itemId);
    }

    @Override
    protected String tableName() {
        // The level prefixes or derives the table, keeping notes per level apart.
        return level.tableName("user_session_notes");
    }

    /**
     * A missing row gives an empty SessionNoteList instead of null, and stored content must be a JSON
     * array.
     */
    public SessionNoteList parseEntity(String jsonContent) {
        return jsonContent == null ? new SessionNoteList() : new SessionNoteList(JsonUtils.parseArray(jsonContent));
    }
}
