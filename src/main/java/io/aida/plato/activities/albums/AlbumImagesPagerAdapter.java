/*
 * Supplies one AlbumImageFragment per album item to a ViewPager, so the page count equals the
 * album's item count.
 */
package io.aida.plato.activities.albums;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.aida.plato.model.Album;

public class AlbumImagesPagerAdapter extends FragmentPagerAdapter {

    private final Album album;


    public AlbumImagesPagerAdapter(FragmentManager fm, Album album) {
        super(fm);
        this.album = album;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets a fresh Bundle holding the url and caption of the item at that position.
        // AlbumImageFragment reads them back with getString, which works because both values are
        // Strings.
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", this.album.getItems().get(position).getUrl());
        bundle.putSerializable("caption", this.album.getItems().get(position).getCaption());
        AlbumImageFragment fragment = new AlbumImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return this.album.getItems().size();
    }
}
