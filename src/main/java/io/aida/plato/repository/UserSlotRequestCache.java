/*
 * Caches one user's slot requests for one item in a table whose name Level derives from
 * "user_slot_requests", through JsonListRepository, rebuilt as a SlotRequest.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SlotRequest;
import io.aida.plato.repository.base.JsonListRepository;
import io.aida.plato.util.JsonUtils;

public class UserSlotRequestCache extends JsonListRepository {

    public UserSlotRequestCache(Context context, Level level, String userId, String itemId) {
        super(context, level, userId, itemId);
    }

    @Override
    protected String tableName() {
        return level.tableName("user_slot_requests");
    }

    /**
     * Null content yields an empty SlotRequest rather than null; other content must be a JSON
     * array.
     */
    public SlotRequest parseEntity(String jsonContent) {
        return jsonContent == null ? new SlotRequest() : new SlotRequest(JsonUtils.parseArray(jsonContent));
    }
}
