/*
 * Lists a feature's blog posts. loadData calls loadBlogs, which takes the result of
 * BlogLoader.loadAsync and builds a new adapter, layout manager and infinite-scroll listener
 * around it. refresh runs for each PostEvent of type "Blog". It fetches with BlogLoader.load and
 * rebuilds through loadBlogs only when the fetched list differs from the one shown. Pulling down
 * asks the current adapter to reload.
 */
package io.aida.plato.activities.blog;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.list.InfiniteScrollListener;
import io.aida.plato.data.BlogLoader;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.model.ItemList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.recycler.RecyclerStyler;

/**
 * The Blogs tab: the feature's posts as cards, from the cache first and then from the server;
 * pull down to reload.
 */
public class BlogListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private BlogAdapter adapter;
    private BlogLoader blogLoader;
    private String featureId;
    /**
     * Starts as an empty list rather than null, so the equals check in refresh works before the
     * first load.
     */
    private ItemList blogs = new ItemList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        blogLoader = new BlogLoader(getActivity(), featureId, level);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so each created view holds one
        // registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    // A post liked, unliked or commented elsewhere: its counts are fetched again.
    public void onEvent(PostEvent event) {
        if ("Blog".equals(event.type)) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        blogLoader.load(new Callback<ItemList>() {
            @Override
            public void onResult(boolean success, ItemList result) {
                // The fetched result is only compared; the rebuild loads the list again through
                // loadAsync.
                if (success && isActive() && !blogs.equals(result)) {
                    loadBlogs();
                }
            }
        });
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        RecyclerStyler.style(recyclerView);
    }

    @Override
    public void setupListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter != null) {
                    adapter.reload();
                }
                // The spinner stops at once; the adapter's reload is not awaited.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.applyTo(getView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.polls;
    }

    @Override
    protected void loadData() {
        loadBlogs();
    }

    private void loadBlogs() {
        blogLoader.loadAsync(new ResultHandler<ItemList>(this) {
            @Override
            public void onResult(boolean success, ItemList result) {
                // A null result shows as an empty list.
                blogs = result == null ? new ItemList() : result;
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                // The listener shares blogLoader and the new layout manager, so it pages through
                // the same loader that filled the list.
                InfiniteScrollListener<ItemList> listener = new InfiniteScrollListener<>(blogLoader, getView(), layoutManager, false);
                adapter = new BlogAdapter(getActivity(), blogs, listener, getView(), level, featureId);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(wrapAdapter(adapter));
                finishLoading();
            }
        });
    }
}
