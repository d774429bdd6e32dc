package io.aida.plato.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/**
 * Shows and stores downloaded images.
 */
public class ImageUtils {

    /** Shows the bitmap, fading it in; a null bitmap (a missing file) leaves the view empty. */
    public static void display(Context context, ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        if (bitmap != null) {
            // Starts fully transparent so there is something to fade in from. A null bitmap keeps
            // whatever alpha the view had.
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f).setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        }
    }

    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        FileStorage.saveBitmap(bitmap, file);
    }
}
