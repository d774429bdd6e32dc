/*
 * Holds the presentations of one feature as one JSON array value in the level-derived
 * "presentations" table and parses it into a Presentation; rows are picked by organisation id and
 * feature id.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Presentation;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class PresentationRepository extends FeatureRepository<Presentation> {
    @Override
    public Presentation parseEntity(String string) {
        return parsePresentation(string);
    }

    public PresentationRepository(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "presentations";
    }

    public Presentation parsePresentation(String value) {
        // When loadValue finds no row it passes null here, which yields an empty Presentation
        // rather than null.
        return value == null ? new Presentation() : new Presentation(JsonUtils.parseArray(value));
    }
}
