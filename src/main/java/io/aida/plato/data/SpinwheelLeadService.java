/*
 * Syncs the spin wheel leads of a feature path through ListSyncer, cached per attendee identity in
 * SpinwheelLeadCache.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.ListSyncer;
import io.aida.plato.model.SpinwheelLead;
import io.aida.plato.model.SpinwheelLeadList;
import io.aida.plato.repository.SpinwheelLeadCache;

public class SpinwheelLeadService extends ListSyncer<SpinwheelLead, SpinwheelLeadList> {
    public SpinwheelLeadService(Context context, String path, Level level) {
        super(context, path, level, new SpinwheelLeadCache(context, level, PrefsHelper.getAttendeeIdentity(context), path), false);
        // Sync is switched on after the superclass constructor has run with false.
        this.syncEnabled = true;
    }

    @Override
    public String buildUrl(String id){
        return level.getJsonUrl(path,"spinwheels/leads");
    }
}
