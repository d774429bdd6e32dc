/*
 * Picks the feature that will host a document given only its id, by searching the cached app
 * config and each Documents feature's cached catalogues. It then places that feature's fragment in
 * the modal. Nothing is fetched here, so the choice rests only on what is already cached.
 */
package io.aida.plato.activities.documents;

import android.os.Bundle;

import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.components.fragments.FeatureFragmentFactory;
import io.aida.plato.data.CatalogueService;
import io.aida.plato.model.Document;
import io.aida.plato.model.Feature;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.ToastHelper;

/**
 * Opens one document from its id alone ("item_id", from a notification): the Documents feature
 * whose cached catalogues hold it, or else the first Documents feature, shows it.
 */
public class DocumentDirectModalActivity extends BaseModalActivity {
    private Feature feature;
    private Document document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String itemId = extras.getString("item_id");
        PlatoApp app = level.createStore(this).getCachedConfig();
        // Without a cached config, feature stays null and the activity closes with an error toast.
        if (app != null) {
            for (Feature candidate : app.getEnabledFeatures().getAll()) {
                if (!candidate.isFeatureType("Documents")) {
                    continue;
                }
                // The first Documents feature is kept as a fallback in case no catalogue holds the
                // id; in that case document stays null.
                if (feature == null) {
                    feature = candidate;
                }
                document = DocumentsListFragment.allDocuments(new CatalogueService(this, candidate.getId(), level).getCached()).getDocumentById(itemId);
                // The first feature whose catalogues contain the id wins, and the search stops
                // there.
                if (document != null) {
                    feature = candidate;
                    break;
                }
            }
        }
        if (feature == null) {
            ToastHelper.showToast(this, translator.translate("connection.message.error"));
            finish();
            return;
        }
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, FeatureFragmentFactory.createFragment(this, level, feature, itemId, null))
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        // The title falls back from the document to the feature's name, and is null when neither
        // was found.
        return document != null ? document.getTitle() : feature != null ? feature.getName() : null;
    }
}
