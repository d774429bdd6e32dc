/*
 * Shows the users of one connect group, filtered by the last search keyword. loadData first shows
 * the cached users through loadUsers. Then refresh asks the repository for fresh data and reloads
 * from the cache only when the result differs from the list on screen. Every load builds a new
 * adapter and reapplies the stored query.
 */
package io.aida.plato.activities.connects;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.UsersRepository;
import io.aida.plato.model.ConnectGroup;
import io.aida.plato.model.UserList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.recycler.RecyclerStyler;

public class UsersFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private UsersAdapter adapter;
    private UserList users = new UserList();
    private UsersRepository repository;
    private BottomSheetLayout bottomSheet;
    private LinearLayoutManager layoutManager;
    private View loadingContainer;
    /**
     * Remembered so adapters built later by loadUsers apply the same filter; empty means no
     * filter.
     */
    private String query = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        String featureId = args.getString("feature_id");
        String connectId = args.getString("connect_id");
        // The group argument is a JSON string; only the parsed group's id is passed to the
        // repository.
        ConnectGroup connectGroup = new ConnectGroup(JsonUtils.parseObject(args.getString("group")));

        repository = new UsersRepository(getActivity(), level, featureId, connectId, connectGroup.getId());
        layoutManager = new LinearLayoutManager(getActivity());
    }

    @Override
    public void refresh() {
        RecyclerStyler.style(adapter, layoutManager);

        repository.refresh(new Callback<UserList>() {
            @Override
            public void onResult(boolean success, UserList response) {
                // Comparing with the shown list avoids rebuilding the adapter when nothing
                // changed; a failed refresh leaves the screen as it is.
                if (success && isActive() && !users.equals(response)) {
                    loadUsers();
                }
            }
        });
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        bottomSheet = (BottomSheetLayout) getView().findViewById(R.id.bottomsheet);
        loadingContainer = getView().findViewById(R.id.loading_container);
        loadingContainer.setVisibility(View.GONE);

        RecyclerStyler.style(recyclerView);
    }

    @Override
    public void setupListeners() {
    }

    private void loadUsers() {
        repository.loadCached(new ResultHandler<UserList>(this) {
            @Override
            public void onResult(boolean success, UserList response) {
                users = response;

                // Builds a fresh adapter for each load; filterUsers runs before it is attached, so
                // the first frame already shows the filtered list.
                adapter = new UsersAdapter(getActivity(), users, level);
                adapter.filterUsers(query);

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(wrapAdapter(adapter));
                finishLoading();
            }
        });
    }

    @Override
    public void applyTheme() {
        themeHelper.styleRoot(getView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.users;
    }

    @Override
    protected void loadData() {
        loadUsers();
        refresh();
    }

    /** Shows only the users that match the keyword (all for an empty one), now and after reloads. */
    public void filter(String keyword) {
        query = keyword;
        if (adapter != null) adapter.filterUsers(keyword);
    }

}
