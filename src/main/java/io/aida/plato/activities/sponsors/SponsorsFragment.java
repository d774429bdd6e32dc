package io.aida.plato.activities.sponsors;

import java.util.List;

import io.aida.plato.activities.info.InfoFragment;
import io.aida.plato.data.SponsorCategoryService;
import io.aida.plato.data.fetch.ContentFetcher;

/**
 * The Sponsors tab: the feature's sponsor categories as cards, each opening its url, from the
 * cache first and then from the server.
 */
public class SponsorsFragment extends InfoFragment {

    @Override
    protected ContentFetcher<? extends List<?>> createLoader(String featureId) {
        // The fetcher InfoFragment loads the sponsor categories with, built for the given feature
        // and the current level.
        return new SponsorCategoryService(getActivity(), featureId, level);
    }
}
