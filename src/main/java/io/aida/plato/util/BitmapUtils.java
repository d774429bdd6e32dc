/*
 * Draws drawable resources in a single colour and caches the results by resource id and colour, so
 * repeated icons are decoded and tinted once. Every resource-based alias routes through tint and
 * shares that cache. The Bitmap overload of loadTintedBitmap tints directly and is not cached.
 * Colour helpers set an alpha from a 0 to 1 fraction, and clearImageCache empties the cache.
 */
package io.aida.plato.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.LruCache;

/**
 * Bitmaps tinted to a colour (icons drawn in the theme's colours), kept in a small cache, and
 * colour helpers.
 */
public class BitmapUtils {
    /**
     * With LruCache's default sizing each entry counts as one, so at most 64 tinted bitmaps are
     * kept and the least recently used is dropped first.
     */
    private static final LruCache<String, Bitmap> tinted = new LruCache<>(64);

    /** The drawable resource drawn in color. */
    public static Bitmap tint(Context context, int resId, int color) {
        // One key per resource and colour pair, e.g. resource 7 in colour -1 gives "7:-1", so the
        // same icon in two colours is cached twice.
        String key = resId + ":" + color;
        Bitmap bitmap = tinted.get(key);
        if (bitmap == null) {
            bitmap = tintBitmap(context, decodeBitmap(context.getResources(), resId), color);
            // A failed decode is not cached, so the next call tries again.
            if (bitmap != null) tinted.put(key, bitmap);
        }
        return bitmap;
    }

    public static Bitmap tintedBitmap(Context context, int resId, int color) {
        return tint(context, resId, color);
    }

    public static Bitmap getTintedBitmap(Context context, int resId, int color) {
        return tint(context, resId, color);
    }

    public static Bitmap decodeResource(Context context, int resId, int color) {
        return tint(context, resId, color);
    }

    public static Bitmap loadTintedBitmap(Context context, int resId, int color) {
        return tint(context, resId, color);
    }

    public static Bitmap loadTintedBitmap(Context context, Bitmap source, int color) {
        // Unlike the resource overloads, this bypasses the cache and makes a new bitmap on every
        // call.
        return tintBitmap(context, source, color);
    }

    /** A copy of source with its opaque pixels in color; null for a null source. */
    public static Bitmap tintBitmap(Context context, Bitmap source, int color) {
        if (source == null) return null;
        // A new ARGB_8888 bitmap of the same size, so the source is left unchanged.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the source's alpha and replaces its colour, so transparent pixels stay
        // transparent and soft edges keep their partial alpha.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    public static Bitmap decodeBitmap(Resources resources, int resId) {
        // BitmapFactory may return null when the resource cannot be decoded; tint then returns
        // null.
        return BitmapFactory.decodeResource(resources, resId);
    }

    public static Bitmap loadBitmap(Resources resources, int resId) {
        return decodeBitmap(resources, resId);
    }

    /** color with its alpha set to alpha (0 to 1). */
    public static int withAlpha(int color, float alpha) {
        // The fraction is scaled and rounded, e.g. 0.5 gives 127.5, which rounds to 128; alpha
        // should stay within 0 to 1 for the channel to fit.
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int applyAlpha(int color, float alpha) {
        return withAlpha(color, alpha);
    }

    /** Drops the cached tinted bitmaps. */
    public static void clearImageCache(Context context) {
        // Bitmaps already handed out stay with their holders; later tint calls rebuild their
        // entries.
        tinted.evictAll();
    }
}
