/*
 * Hosts AlbumFragment in the modal frame for one album, forwarding level, the album JSON and the
 * feature id as fragment arguments. onCreate parses the album from the Intent extras before
 * building the fragment, and the album title becomes the modal's title. This modal has no action
 * of its own, so loadContent only resets the view.
 */
package io.aida.plato.activities.albums;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.model.Album;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonUtils;

public class AlbumModalActivity extends BaseModalActivity{

    private Album album;
    private BaseFragment fragment;
    private String featureId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        this.album = new Album(JsonUtils.parseObject(b.getString("album")));
        this.featureId = b.getString("feature_id");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        ft.replace(R.id.fragment_container, fragment).commit();
        // Runs after the fragment transaction is queued, once album is set, because
        // getTitleText reads the album title.
        showContent();
    }

    private BaseFragment createFragment() {
        AlbumFragment albumFragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("album", album.toString());
        args.putString("feature_id", featureId);
        albumFragment.setArguments(args);
        return albumFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fragment is assigned in onCreate, which precedes onResume, so the hosted album list is
        // refreshed each time the activity returns to the foreground.
        fragment.refresh();
    }

    @Override
    protected void closeModal() {
        finish();
        // The custom exit animation takes effect only when set right after finish.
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
    protected void loadContent() {
        resetView();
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
}
