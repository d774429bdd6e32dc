/*
 * Hosts AlbumImagesPagerFragment in the modal frame, passing on level, the album and the tapped
 * gallery item. onCreate parses the album and item from the Intent's JSON extras and installs the
 * fragment, and the album title becomes the modal's title. The modal's menu action is routed to
 * the fragment: getMenuId returns the fragment's icon, and loadContent asks the fragment to run
 * its share action, then resets the view once the callback fires.
 */
package io.aida.plato.activities.albums;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.ModalFragment;
import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.data.Callback;
import io.aida.plato.model.Album;
import io.aida.plato.model.GalleryItem;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonUtils;

public class AlbumImagesPagerModalActivity extends BaseModalActivity{

    private Album album;
    private GalleryItem galleryItem;
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // The album and item must be parsed before createFragment runs, because the fragment's
        // arguments are rebuilt from album.toString() and galleryItem.toString().
        this.album = new Album(JsonUtils.parseObject(b.getString("album")));
        this.galleryItem = new GalleryItem(JsonUtils.parseObject(b.getString("gallery_item")));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is kept in a field because onResume, loadContent and getMenuId all
        // reach it later.
        fragment = createFragment();
        ft.replace(R.id.fragment_container, fragment).commit();
    }

    private BaseFragment createFragment() {
        AlbumImagesPagerFragment pagerFragment = new AlbumImagesPagerFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("album", album.toString());
        args.putString("gallery_item", galleryItem.toString());
        pagerFragment.setArguments(args);
        return pagerFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the hosted fragment each time the activity returns to the foreground. fragment
        // is assigned in onCreate, which Android runs before onResume.
        fragment.refresh();
    }

    @Override
    protected void closeModal() {
        finish();
        // The fade-in and top-to-bottom exit animations replace the default close transition, and
        // they take effect only when set right after finish.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feature_modal;
    }


    @Override
    protected String getTitleText() {
        return album.getTitle();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void applyStyle() {

    }

    @Override
    protected void loadContent() {
        // Only a ModalFragment can share; otherwise content is reported ready at once, so
        // resetView runs on both paths.
        if(fragment instanceof  ModalFragment){
            ((ModalFragment) fragment).runAction(new Callback<Object>() {
                @Override
                public void onResult(boolean success, Object data) {
                    resetView();
                }
            });

        }else{
            resetView();
        }
    }

    @Override
    protected int getMenuId() {
        // Returns -1 when the hosted fragment cannot supply a menu icon.
        return fragment instanceof  ModalFragment ? ((ModalFragment)fragment).getMenuId() : -1;
    }
}
