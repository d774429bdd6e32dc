/*
 * Hosts the leaderboard list and a search bar for a feature id taken from the fragment arguments.
 * loadData builds a fresh adapter from an async LeaderboardRepository load. refresh loads again
 * and rebuilds only when the result differs from the list last shown. Search terms go to the
 * current adapter's filter, and clearing the search passes an empty term so all rows come back.
 */
package io.aida.plato.activities.leaderboard;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.events.ActivityEvent;
import io.aida.plato.components.search.SearchBar;
import io.aida.plato.components.search.SearchBarListener;
import io.aida.plato.data.Callback;
import io.aida.plato.data.LeaderboardRepository;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.model.UserList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.AppBarUtils;
import io.aida.plato.util.recycler.RecyclerStyler;

/**
 * Fragment for the leaderboard.
 */

public class LeaderboardFragment extends BaseFragment {

  private String featureId;
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private LeaderboardAdapter adapter;
  private LeaderboardRepository dataLoader;
  private SearchBar searchBar;
  /**
   * Starts as an empty list so refresh's equals check has a value to compare before the first load
   * completes.
   */
  private UserList leaderboard = new UserList();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments must carry "feature_id"; it scopes the repository and the adapter's settings
    // lookup.
    this.featureId = getArguments().getString("feature_id");
    this.dataLoader = new LeaderboardRepository(this.getActivity(),this.featureId, level);
  }


  @Override public void refresh() {

    RecyclerStyler.update(this.adapter, this.layoutManager);
    this.dataLoader.load(new Callback<UserList>() {
      @Override public void onResult(boolean success, final UserList result) {
        if(success){
          // Results arriving after the fragment is inactive are dropped.
          if(!isActive()) return;
          // A differing result is not used directly: loadLeaderboard starts another async load and
          // rebuilds from that.
          if(!leaderboard.equals(result)){
            loadLeaderboard();
          }
        }
      }
    });
  }

  /**
   * Find out references to various ui components.
   */
  @Override public void bindViews() {
    this.recyclerView = (RecyclerView) getView().findViewById(R.id.list);
    RecyclerStyler.setup(this.recyclerView);
    AppBarUtils.setupAppBar((ViewGroup) getView().findViewById(R.id.appbarlayout));
  }

  /**
   * Sets up the search bar.
   */
  @Override public void setupListeners() {
    this.searchBar = new SearchBar();
    searchBar.init(getActivity(), getView(), theme, new SearchBarListener() {
      @Override protected void onOpen() {

      }

      @Override protected void onClear() {
        onQueryChanged("");
      }

      @Override protected void onQueryChanged(String term) {
        // The adapter exists only after the first load, so terms typed before then are not
        // applied.
        if(adapter != null){
          adapter.filter(term);
        }
      }
    });
  }

  @Override public void applyTheme() {
    this.theme.applyTo(getView());
  }

  @Override public void onRefreshEvent(ActivityEvent ev) {
     refresh();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.leaderboard;
  }

  @Override
  protected void loadData() {
   this.loadLeaderboard();
  }

  private void loadLeaderboard() {
    this.dataLoader.loadAsync(new ResultHandler<UserList>(this) {
      @Override
      public void onResult(boolean success, UserList result) {
        // Each load replaces the adapter, so a search filter applied to the old adapter is not
        // carried over to the new list.
        leaderboard = result;
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new LeaderboardAdapter(getActivity(), leaderboard, level, featureId);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        finishLoading();
      }
    });
  }


}
