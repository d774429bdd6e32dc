/*
 * Loads the speaker list of a feature path from the "speakers" endpoint through ContentFetcher,
 * storing it in SpeakerRepository, and reports an empty version string.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.UserList;
import io.aida.plato.repository.SpeakerRepository;

public class SpeakerService extends ContentFetcher<UserList> {
    public SpeakerService(Context context, String path, Level level) {
        super(context, path, level, new SpeakerRepository(context, path, level));
    }

    @Override
    protected String getEndpoint() {
        return "speakers";
    }


    @Override
    protected String getVersion() {
        return "";
    }
}
