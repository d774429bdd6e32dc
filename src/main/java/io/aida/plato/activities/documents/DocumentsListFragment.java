/*
 * Lists every document of one feature, flattened from its catalogue groups. loadDocuments reads
 * through CatalogueService.loadAsync and keeps the groups it drew in a field. refresh asks the
 * server through load and redraws only when the answer differs from those groups. DocumentFragment
 * and DocumentDirectModalActivity also use allDocuments to look up a single id.
 */
package io.aida.plato.activities.documents;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.data.Callback;
import io.aida.plato.data.CatalogueService;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.model.DocumentGroup;
import io.aida.plato.model.DocumentGroupList;
import io.aida.plato.model.DocumentList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/**
 * The Documents tab: every document of the feature's catalogues in a two-column grid, from the
 * cache first and then from the server.
 */
public class DocumentsListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private CatalogueService documentsLoader;
    private String featureId;
    /**
     * Starts empty so refresh has something to compare against before the first load finishes.
     */
    private DocumentGroupList groups = new DocumentGroupList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        documentsLoader = new CatalogueService(getActivity(), featureId, level);
    }

    @Override
    public void refresh() {
        documentsLoader.load(new Callback<DocumentGroupList>() {
            @Override
            public void onResult(boolean success, DocumentGroupList result) {
                // A failed or equal answer, or an inactive fragment, causes no redraw. A changed
                // answer is redrawn through loadDocuments, not from result itself.
                if (success && isActive() && !groups.equals(result)) {
                    loadDocuments();
                }
            }
        });
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
    }

    @Override
    public void applyTheme() {
        theme.applyTo(getView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.documents;
    }

    @Override
    protected void loadData() {
        loadDocuments();
    }

    private void loadDocuments() {
        documentsLoader.loadAsync(new ResultHandler<DocumentGroupList>(this) {
            @Override
            public void onResult(boolean success, DocumentGroupList result) {
                // A null result is drawn as an empty grid and stored as empty groups.
                groups = result == null ? new DocumentGroupList() : result;
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                recyclerView.setAdapter(wrapAdapter(new DocumentsAdapter(getActivity(), allDocuments(groups), level, featureId)));
                finishLoading();
            }
        });
    }

    /** The documents of all the groups, in order. */
    static DocumentList allDocuments(DocumentGroupList groups) {
        DocumentList all = new DocumentList();
        // Null groups give an empty list. For example, groups holding 2 and 3 documents give 5
        // documents, in group order.
        if (groups != null) {
            for (DocumentGroup group : groups) {
                all.addAll(group.getDocuments());
            }
        }
        return all;
    }
}
