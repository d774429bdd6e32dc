/*
 * Shows one feature's albums in a RecyclerView and picks the layout from what the gallery
 * repository returns. onCreate builds the repository from the "feature_id" argument and the
 * inherited level. bindViews must run before any load, because loadAlbums writes into
 * recyclerView. loadData goes straight to loadAlbums. refresh first fetches with repository.load
 * and calls loadAlbums only when that result differs from the albums field. loadAlbums replaces
 * the field, attaches an adapter, then calls finishLoading.
 */
package io.aida.plato.activities.albums;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.events.ActivityEvent;
import io.aida.plato.data.Callback;
import io.aida.plato.data.GalleryRepository;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.model.Album;
import io.aida.plato.model.AlbumGroup;
import io.aida.plato.model.AlbumsModel;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

public class AlbumsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View loadingContainer;
    private AlbumGalleryAdapter galleryAdapter;
    /**
     * Starts as a constructed model rather than null, so the equals call in refresh has a receiver
     * before the first load has finished.
     */
    private AlbumsModel albums = new AlbumsModel();
    private GalleryRepository repository;
    private String featureId;

    public AlbumsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The fragment must be created with an arguments Bundle; a null getArguments() would throw
        // here.
        featureId = args.getString("feature_id");
        // One repository per fragment, tied to this feature id and the inherited level; refresh
        // and loadAlbums both use it.
        repository = new GalleryRepository(getActivity(), featureId, level);
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        loadingContainer = getView().findViewById(R.id.loading_container);
        loadingContainer.setVisibility(View.GONE);
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void applyTheme() {
        theme.applyTo(getView());
    }

    @Override
    public void refresh() {
        // The result of this load is only compared against the shown albums and is never stored;
        // the data actually displayed comes from the separate loadAsync call in loadAlbums.
        repository.load(new Callback<AlbumsModel>() {
            @Override
            public void onResult(boolean success, AlbumsModel results) {
                // Reload only when the fetched albums differ from what is shown
                if(success && isActive() && !albums.equals(results)) {
                    loadAlbums();
                }
            }
        });
    }

    @Override
    public void onRefreshEvent(ActivityEvent event) {
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.albums;
    }

    @Override
    protected void loadData() {
        loadAlbums();
    }

    private void loadAlbums() {
        // Unlike refresh, which uses a plain Callback, this goes through a ResultHandler built
        // with this fragment.
        repository.loadAsync(new ResultHandler<AlbumsModel>(this) {
            @Override
            public void onResult(boolean success, AlbumsModel results) {
                // The success flag is not consulted, so whatever results arrive become the value
                // that refresh compares against.
                albums = results;
                AlbumGroup meta = albums.getAlbumGroup();
                // With no album group nothing is attached, but finishLoading still runs so the
                // screen leaves its loading state.
                if(meta != null) {
                    // A single album shows its photos (type 0) or videos (type 1) directly
                    if(meta.getAlbums().size() == 1) {
                        Album album = meta.getAlbums().get(0);
                        if(album.getType() == 0) {
                            // Photos fill a two-column grid: for example, 7 photos give 4 rows,
                            // the last with one cell.
                            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                            AlbumThumbnailAdapter albumGallery = new AlbumThumbnailAdapter(getContext(), album, level);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(wrapAdapter(albumGallery));
                        } else if (album.getType() == 1) {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            AlbumsVideoAdapter albumsVideo = new AlbumsVideoAdapter(getActivity(), album, level, featureId);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(wrapAdapter(albumsVideo));
                        }
                    } else {
                        // Reached for two or more albums and also for zero, in which case the
                        // gallery adapter gets an empty list. For example, 5 albums give a
                        // two-column grid of 3 rows.
                        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                        galleryAdapter  = new AlbumGalleryAdapter(getActivity(), meta.getAlbums(), level, featureId);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(wrapAdapter(galleryAdapter));
                    }
                }
                finishLoading();
            }
        });
    }

}
