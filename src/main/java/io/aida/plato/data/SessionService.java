/*
 * Loads the agenda of a feature path from the "sessions" endpoint through ContentFetcher, storing
 * it in SessionRepository, and reports an empty version string.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.Agenda;
import io.aida.plato.repository.SessionRepository;

public class SessionService extends ContentFetcher<Agenda> {
    public SessionService(Context context, String path, Level level) {
        super(context, path, level, new SessionRepository(context, path, level));
    }

    @Override
    protected String getEndpoint() {
        return "sessions";
    }


    @Override
    protected String getVersion() {
        return "";
    }
}
