/*
 * Shows one document of a feature as a one-item list. loadData looks for it in the cached
 * catalogues through loadAsync. When the cache lacks it, loadJob asks CatalogueService.load and
 * shows the error view if the document is still missing. Both paths use showDocument, which
 * reports whether the id was found.
 */
package io.aida.plato.activities.documents;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.aida.plato.activities.base.BaseFeatureFragment;
import io.aida.plato.data.Callback;
import io.aida.plato.data.CatalogueService;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.model.Document;
import io.aida.plato.model.DocumentGroupList;
import io.aida.plato.model.DocumentList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.ToastHelper;

/**
 * One document of a feature ("item_id"), as a card that opens or downloads it; found in the cached
 * catalogues, or else fetched from the server.
 */
public class DocumentFragment extends BaseFeatureFragment {
    private RecyclerView recyclerView;
    private CatalogueService documentsLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        documentsLoader = new CatalogueService(getActivity(), featureId, level);
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        // The layout manager is set once here; showDocument only swaps adapters.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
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
        documentsLoader.loadAsync(new ResultHandler<DocumentGroupList>(this) {
            @Override
            public void onResult(boolean success, DocumentGroupList result) {
                // A missing cache, or a cache without this id, leads to the server request.
                // finishLoading still runs right away, since loadJob drives its own progress view.
                if (!showDocument(result)) {
                    loadJob(true);
                }
                finishLoading();
            }
        });
    }

    @Override
    protected void loadJob(boolean refresh) {
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        loadingIndicator.spin();
        documentsLoader.load(new Callback<DocumentGroupList>() {
            @Override
            public void onResult(boolean success, DocumentGroupList result) {
                if (!isActive()) {
                    return;
                }
                progressView.setVisibility(View.GONE);
                // A successful response that lacks the id counts as an error, just like a failed
                // request.
                if (!success || !showDocument(result)) {
                    ToastHelper.showToast(getActivity(), translator.translate("connection.message.error"));
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private boolean showDocument(DocumentGroupList groups) {
        // allDocuments accepts a null list, so a missing result simply yields "not found".
        Document document = DocumentsListFragment.allDocuments(groups).getDocumentById(itemId);
        if (document == null) {
            return false;
        }
        // Wrapping the document in a list of its own lets DocumentsAdapter, which takes a
        // DocumentList, draw it.
        DocumentList one = new DocumentList();
        one.add(document);
        recyclerView.setAdapter(wrapAdapter(new DocumentsAdapter(getActivity(), one, level, featureId)));
        return true;
    }
}
