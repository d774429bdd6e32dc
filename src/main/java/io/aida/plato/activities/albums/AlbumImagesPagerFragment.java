/*
 * Pages through an album's images and shares the visible one as a PNG file. onCreate parses the
 * album and the selected gallery item from JSON arguments. loadData builds the pager, opening it
 * at the selected item's index, and then finishes loading. As a ModalFragment it exposes a share
 * icon through getMenuId. runAction downloads the current page's image with Picasso, writes it to
 * a temp file and offers it through an ACTION_SEND chooser.
 */
package io.aida.plato.activities.albums;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.ModalFragment;
import io.aida.plato.data.Callback;
import io.aida.plato.model.Album;
import io.aida.plato.model.GalleryItem;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.FileStorage;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AlbumImagesPagerFragment extends BaseFragment implements ModalFragment{
    private Album album;
    private ViewPager pager;
    private GalleryItem galleryItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        album = new Album(JsonUtils.parseObject(b.getString("album")));
        galleryItem = new GalleryItem(JsonUtils.parseObject(b.getString("gallery_item")));
    }

    @Override
    public void bindViews() {
        pager = (ViewPager)getView().findViewById(R.id.list);
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void applyTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.images_pager;
    }

    @Override
    protected void loadData() {
        setupPager();
        finishLoading();
    }

    protected void setupPager() {
        AlbumImagesPagerAdapter adapter = new AlbumImagesPagerAdapter(getChildFragmentManager(), album);
        pager.setAdapter(adapter);
        // The pager opens at the position album.indexOf reports for the gallery item passed in the
        // arguments.
        pager.setCurrentItem(album.indexOf(galleryItem));
    }

    @Override
    public void runAction(Callback<Object> callback) {
        // Reads the page shown right now, so sharing follows the user's swipes rather than the
        // item the pager opened on.
        int position = pager.getCurrentItem();
        shareImageUrl(album.getItems().get(position).getUrl());
        // Success is reported as soon as the download has been started, without waiting for the
        // Target callbacks, so the caller moves on before the chooser appears.
        callback.onResult(true, null);

    }

    private void shareImageUrl(String urlToShare) {
        Picasso.with(getActivity()).load(urlToShare).into(new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                Uri image = saveShareImage(bitmap);
                // A null Uri means saveShareImage hit an I/O error, so a translated error toast is
                // shown instead of the chooser.
                if (image == null) {
                    ToastHelper.showToast(getActivity(), translator.translate("gallery.message.error"));
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, image);
                startActivity(Intent.createChooser(intent, "Share Image"));
            }

            @Override
            public void onBitmapFailed(final Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(final Drawable placeHolderDrawable) {


            }
        });


    }

    private Uri saveShareImage(Bitmap bitmapToSave) {
        // The millisecond timestamp gives each share its own file name; a call at 1234 ms yields
        // share_image_1234.png in the temp directory.
        String filename = "share_image_"+System.currentTimeMillis()+".png";
        File file = null;
        try {
            File outputDir = FileStorage.getTempDir(getActivity(), level);
            file = new File(outputDir, filename);
            FileOutputStream os = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value 90.
            bitmapToSave.compress(Bitmap.CompressFormat.PNG, 90, os);
            os.close();
            return Uri.fromFile(file);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        // On an I/O failure the method returns null and no share is offered.
        return null;
    }


    @Override
    public int getMenuId() {
        return R.drawable.share;
    }
}
