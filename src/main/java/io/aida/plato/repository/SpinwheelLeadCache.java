package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SpinwheelLeadList;
import io.aida.plato.repository.base.JsonListRepository;
import io.aida.plato.util.JsonUtils;

public class SpinwheelLeadCache extends JsonListRepository {

    public SpinwheelLeadCache(Context context, Level level, String userId, String itemId) {
        super(context, level, userId, itemId);
    }

    @Override
    protected String tableName() {
        // The level-derived table keeps spinwheel leads from different levels apart.
        return level.tableName("user_spinwheel_leads");
    }

    /**
     * A missing row yields an empty SpinwheelLeadList instead of null, and stored content must be a
     * JSON array of leads.
     */
    public SpinwheelLeadList parseEntity(String jsonContent) {
        return jsonContent == null ? new SpinwheelLeadList() : new SpinwheelLeadList(JsonUtils.parseArray(jsonContent));
    }
}
