/*
 * Caches one user's private messages under the default table name "private_messages" through
 * UserFeatureRepository and rebuilds them as a PrivateMessage.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.PrivateMessage;
import io.aida.plato.repository.base.UserFeatureRepository;
import io.aida.plato.util.JsonUtils;

public class PrivateMessageCache extends UserFeatureRepository {

    public PrivateMessageCache(Context context, Level level, String userId) {
        // The base constructor takes userId before level, so the arguments are swapped here.
        super(context, userId, level);
    }

    @Override
    protected String defaultTableName() {
        return "private_messages";
    }

    /**
     * Null content yields an empty PrivateMessage; other content must be a JSON array.
     */
    public PrivateMessage parseEntity(String jsonContent) {
        return jsonContent == null ? new PrivateMessage() : new PrivateMessage(JsonUtils.parseArray(jsonContent));
    }
}
