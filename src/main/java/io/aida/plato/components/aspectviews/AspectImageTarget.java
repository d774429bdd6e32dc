/*
 * Bridges a Picasso load to an image view: onPrepareLoad shows the placeholder, onBitmapLoaded
 * optionally gives a CoverImageView the bitmap's proportions before showing it, and onBitmapFailed
 * shows the error drawable. The static loading set is the shared state: the constructor adds each
 * instance and either ending callback removes it.
 */
package io.aida.plato.components.aspectviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Puts a loaded picture into an image view; with adjustAspect a CoverImageView takes the picture's
 * aspect ratio. Held until the load ends, as Picasso keeps targets only weakly.
 */
public class AspectImageTarget implements Target {
    /**
     * Synchronized so adds and removes from different threads keep the set consistent; the class
     * does not override equals, so each target is a separate entry.
     */
    private static final Set<AspectImageTarget> loading = Collections.synchronizedSet(new HashSet<AspectImageTarget>());

    private final ImageView imageView;
    private final boolean adjustAspect;

    public AspectImageTarget(Context context, ImageView imageView, boolean adjustAspect) {
        this.imageView = imageView;
        this.adjustAspect = adjustAspect;
        loading.add(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        loading.remove(this);
        // The width check keeps a zero width out of the ratio. A 1200×800 bitmap gives a 1200:800
        // ratio, which CoverImageView turns into a height of two thirds of its width.
        if (adjustAspect && imageView instanceof CoverImageView && bitmap.getWidth() > 0) {
            ((CoverImageView) imageView).setAspectRatio(bitmap.getWidth(), bitmap.getHeight());
        }
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        loading.remove(this);
        // A null error drawable leaves the current image in place.
        if (errorDrawable != null) imageView.setImageDrawable(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        if (placeHolderDrawable != null) imageView.setImageDrawable(placeHolderDrawable);
    }
}
