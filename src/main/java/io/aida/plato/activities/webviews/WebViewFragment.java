/*
 * Shows a feature's web pages in one WebView, with a list of entries above it that appears only
 * when there are two or more. loadData reads the entries through WebViewService.loadAsync,
 * rebuilds the list and opens the first entry; refresh fetches from the service and repeats that
 * only when the result differs from what is shown. Tapping an entry in the list calls show, which
 * loads its URL in the same WebView.
 */
package io.aida.plato.activities.webviews;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.info.InfoAdapter;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.WebViewService;
import io.aida.plato.model.FeatureEntry;
import io.aida.plato.model.FeatureEntryList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.recycler.RecyclerStyler;

/**
 * The WebViews tab: the feature's first web view is shown in the page below; with more than one,
 * the list above opens the tapped one there instead.
 */
public class WebViewFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private WebView webView;
    private WebViewService webViewService;
    /**
     * Starts empty rather than null, so refresh can compare against it before the first load
     * completes.
     */
    private FeatureEntryList webViews = new FeatureEntryList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewService = new WebViewService(getActivity(), getArguments().getString("feature_id"), level);
    }

    @Override
    public void refresh() {
        webViewService.load(new Callback<FeatureEntryList>() {
            @Override
            public void onResult(boolean success, FeatureEntryList result) {
                // Reloads only on a successful fetch that changed the entries; the result is not
                // used directly, as loadWebViews reads the entries again through loadAsync.
                if (success && isActive() && !webViews.equals(result)) {
                    loadWebViews();
                }
            }
        });
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        webView = (WebView) getView().findViewById(R.id.content);
        RecyclerStyler.style(recyclerView);
    }

    @Override
    public void setupListeners() {
        // Links open inside the page rather than in a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void applyTheme() {
        theme.applyTo(getView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_views;
    }

    @Override
    protected void loadData() {
        loadWebViews();
    }

    private void loadWebViews() {
        webViewService.loadAsync(new ResultHandler<FeatureEntryList>(this) {
            @Override
            public void onResult(boolean success, FeatureEntryList result) {
                webViews = result;
                // With a single entry the list is hidden, since that entry already fills the
                // WebView.
                recyclerView.setVisibility(webViews.size() > 1 ? View.VISIBLE : View.GONE);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // A fresh layout manager and adapter on every load rebuild the list from scratch;
                // overriding open sends taps to this fragment's WebView.
                recyclerView.setAdapter(wrapAdapter(new InfoAdapter(getActivity(), webViews, level) {
                    @Override
                    protected void open(FeatureEntry entry) {
                        show(entry);
                    }
                }));
                // An empty result leaves the WebView showing whatever it had.
                if (!webViews.isEmpty()) {
                    show(webViews.get(0));
                }
                // Runs for every result, empty or not, so the loading state always ends.
                finishLoading();
            }
        });
    }

    private void show(FeatureEntry entry) {
        webView.loadUrl(entry.getUrl());
    }
}
