package io.aida.plato.activities.faqs;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import io.aida.plato.activities.info.InfoFragment;
import io.aida.plato.data.FaqService;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.FaqSectionList;

/**
 * The Faqs tab: the questions of the feature's FAQ sections under their tabs' titles, from the
 * cache first and then from the server.
 */
public class FaqsFragment extends InfoFragment {

    @Override
    protected ContentFetcher<? extends List<?>> createLoader(String featureId) {
        return new FaqService(getActivity(), featureId, level);
    }

    @Override
    protected RecyclerView.Adapter createAdapter(List<?> items) {
        // This cast depends on the FaqService from createLoader returning a FaqSectionList; the
        // two must be changed together.
        return new FaqsAdapter(getActivity(), (FaqSectionList) items, level);
    }
}
