/*
 * Lists presentations for a feature path through ContentFetcher, using the "presentations"
 * endpoint and a local presentation store for the same path and level.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.Presentation;

public class PresentationRepository extends ContentFetcher<Presentation>
{
    public PresentationRepository(Context context, String path, Level level)
    {
        super(context, path, level, new io.aida.plato.repository.PresentationRepository(context, path, level));
    }

    @Override
    protected String getEndpoint()
    {
        return "presentations";
    }
}
