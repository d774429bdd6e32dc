/*
 * Pairs a Bitmap with a name, both set in the constructor and only read afterwards.
 */
package io.aida.plato.model;

import android.graphics.Bitmap;

public class NamedBitmap {

    private Bitmap bitmap;

    private String name;

    public NamedBitmap(Bitmap bitmap, String name) {
        this.bitmap = bitmap;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
