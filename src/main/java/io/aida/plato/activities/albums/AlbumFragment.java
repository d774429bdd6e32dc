/*
 * Shows one album's contents in a RecyclerView, choosing how to present them from the album's
 * layout type. onCreate rebuilds the Album from the JSON string in the "album" argument and keeps
 * "feature_id". bindViews finds the list. loadData then calls populateList, which needs both the
 * parsed album and the bound recyclerView, so those two steps must have run first. Layout type 0
 * gives a two-column grid of image thumbnails, and type 1 gives a vertical list of videos that
 * also receives featureId.
 */
package io.aida.plato.activities.albums;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.model.Album;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonUtils;

public class AlbumFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private Album album;
    private String featureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        album = new Album(JsonUtils.parseObject(b.getString("album")));
        featureId = b.getString("feature_id");
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView)getView().findViewById(R.id.list);
    }

    @Override
    public void setupListeners() {

    }

    protected void populateList() {
        // Any layout type other than 0 or 1 sets no layout manager and no adapter, so the list
        // stays empty.
        if (album.getLayoutType() == 0){
            GridLayoutManager layoutmanager = new GridLayoutManager(getActivity(), 2);
            AlbumThumbnailAdapter listAdapter = new AlbumThumbnailAdapter(getContext(), album, level);
            recyclerView.setLayoutManager(layoutmanager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(wrapAdapter(listAdapter));

        }else if(album.getLayoutType() == 1){
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            AlbumsVideoAdapter adapter = new AlbumsVideoAdapter(getActivity(),album,level,featureId);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(wrapAdapter(adapter));
        }
    }

    @Override
    public void applyTheme() {
        themeHelper.styleRoot(this.getView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.album;
    }

    @Override
    protected void loadData() {
        // The list is built before finishLoading is called.
        populateList();
        finishLoading();
    }


}
