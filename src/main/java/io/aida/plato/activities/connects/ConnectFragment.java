/*
 * Shows a connect feature as tabs, one UsersFragment page for each group of the list's single
 * connection. loadData shows the loader's async result, ends the loading state, then calls
 * refresh. refresh loads the list again and refreshes every page that has a view. show rebuilds
 * the pager only when the list has changed. The search bar keeps its term in query and hands it to
 * each page's filter. The conversations button goes through LoginGuard before opening the
 * conversations screen.
 */
package io.aida.plato.activities.connects;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.components.search.SearchBar;
import io.aida.plato.components.search.SearchBarListener;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ConnectService;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.model.ConnectGroup;
import io.aida.plato.model.Connection;
import io.aida.plato.model.ConnectionList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;

/**
 * The Connect tab: one page of users a connect group, a search that filters them, and the way to
 * the user's conversations.
 */
public class ConnectFragment extends BaseFragment {

    private ConnectService loader;
    private ConnectionList connections;
    private String featureId;
    /**
     * The current search term, reset to empty by clearing the search bar.
     */
    private String query = "";
    private TabLayout tabs;
    private ViewPager pager;
    private ImageView conversationsButton;
    private TabPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        // The service is built once in onCreate, before any view exists, and serves both the async
        // load and refresh.
        loader = new ConnectService(getActivity(), featureId, level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.connect;
    }

    @Override
    public void bindViews() {
        tabs = (TabLayout) getView().findViewById(R.id.tabs);
        pager = (ViewPager) getView().findViewById(R.id.pager);
        conversationsButton = (ImageView) getView().findViewById(R.id.conversations);
    }

    @Override
    public void setupListeners() {
        // The search bar is built on the fragment's view and theme; clearing is treated as a
        // change to the empty term, so pages are filtered with "".
        new SearchBar().init(getActivity(), getView(), theme, new SearchBarListener() {
            @Override
            protected void onOpen() {
            }

            @Override
            protected void onClear() {
                onQueryChanged("");
            }

            @Override
            protected void onQueryChanged(String term) {
                query = term;
                filterPages();
            }
        });
        conversationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The conversations screen is started only from the callback passed to
                // LoginGuard.runIfLoggedIn.
                LoginGuard.runIfLoggedIn(getActivity(), level, new LoginCallback() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), ConversationsModalActivity.class);
                        // The level goes along so the modal uses the same configuration.
                        startActivity(new IntentBuilder(intent).put("level", level).build());
                    }
                });
            }
        });
    }

    @Override
    public void applyTheme() {
        themeHelper.styleRoot(getView());
        themeHelper.styleTabLayout(tabs);
        // The icon is tinted with the primary text colour, the colour styleTabLayout gives the tab
        // titles on the primary-coloured bar.
        conversationsButton.setImageBitmap(BitmapUtils.tint(getActivity(), R.drawable.comments, themeHelper.getPrimaryTextColor()));
    }

    @Override
    protected void loadData() {
        // The stored groups show at once; the server's copy follows.
        loader.loadAsync(new ResultHandler<ConnectionList>(this) {
            @Override
            protected void onResult(boolean success, ConnectionList result) {
                show(result);
                finishLoading();
                // This refresh also reaches any pages that already have a view.
                refresh();
            }
        });
    }

    @Override
    public void refresh() {
        // Unlike the base refresh, this does not go through ensureLoaded, so each call loads
        // again; results that arrive after the view is gone are dropped by the isActive check.
        loader.load(new Callback<ConnectionList>() {
            @Override
            public void onResult(boolean success, ConnectionList result) {
                if (success && isActive()) show(result);
            }
        });
        if (adapter != null) {
            // Only pages with a view are refreshed.
            for (BaseFragment page : adapter.getFragments()) {
                if (page.isActive()) page.refresh();
            }
        }
    }

    /** Builds one page a group of the feature's single connection, unless nothing changed. */
    private void show(ConnectionList result) {
        // A null result or an equal list leaves the current pages and tabs in place.
        if (result == null || result.equals(connections)) return;
        connections = result;
        if (adapter != null) {
            // The old pages and tabs are dropped and the pager detached before the new adapter is
            // set, so no titles from the old list remain.
            adapter.clearFragments();
            tabs.removeAllTabs();
            pager.setAdapter(null);
        }
        adapter = new TabPagerAdapter(getChildFragmentManager());
        // Only the single connection is shown; when there is none, the pager gets an adapter with
        // no pages and no tabs.
        Connection connection = result.getSingle();
        if (connection != null) {
            for (ConnectGroup group : connection.getConnectGroups()) {
                UsersFragment page = new UsersFragment();
                Bundle args = new Bundle();
                args.putParcelable("level", level);
                args.putString("feature_id", featureId);
                args.putString("connect_id", connection.getIdentity());
                // The group is passed as its string form.
                args.putString("group", group.toString());
                page.setArguments(args);
                // The group's display title becomes the tab title.
                adapter.addFragment(page, group.getDisplayTitle());
            }
        }
        pager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so this must follow
        // setAdapter.
        tabs.setupWithViewPager(pager);
    }

    private void filterPages() {
        // Before the first show there are no pages to filter.
        if (adapter == null) return;
        // The cast holds because show adds only UsersFragment pages.
        for (BaseFragment page : adapter.getFragments()) {
            ((UsersFragment) page).filter(query);
        }
    }
}
