/*
 * Persists one organisation's settings as a single JSON object row in the "organisations" table,
 * matched on the level's organisation id, and rebuilds it as a PlatoApp on load.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.repository.base.LevelFeatureRepository;
import io.aida.plato.util.JsonUtils;

public class OrganisationRepository extends LevelFeatureRepository<PlatoApp> {
    @Override
    public PlatoApp parseEntity(String string) {
        return parseOrganisation(string);
    }

    public OrganisationRepository(Context context, Level level) {
        super(context, level);
    }

    @Override
    protected String tableName() {
        return "organisations";
    }

    public PlatoApp parseOrganisation(String value) {
        // With no stored row this returns null, unlike the feature repositories, which fall back
        // to an empty model.
        return value == null ? null : new PlatoApp(JsonUtils.parseObject(value));
    }
}
