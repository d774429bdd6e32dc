/*
 * Gives per-level folders under the app's external files directory, each at
 * <external>/plato/<level relative path>/<name>, and creates them on first request. Every folder
 * getter goes through getExternalDir, which throws an IOException when external storage is
 * unavailable, and through ensureDir, which throws when the folder cannot be made. The class also
 * writes bitmaps as PNG and copies picked content into files.
 */
package io.aida.plato.util;

import android.content.Context;
import android.graphics.Bitmap;

import android.net.Uri;

import com.koushikdutta.async.util.FileUtility;
import com.koushikdutta.async.util.StreamUtility;

import io.aida.plato.Level;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileStorage {

    public static File getUserImagesDir(Context context, Level level) throws IOException {
        // For example, a level whose relative path is "a/b" gets
        // <external>/plato/a/b/local_user_images.
        return ensureDir(FileStorage.getExternalDir(context) + "/plato/" + level.getRelativePath() + "/local_user_images");
    }

    public static File getNotesDir(Context context, Level level) throws IOException {
        return ensureDir(FileStorage.getExternalDir(context) + "/plato/" + level.getRelativePath() + "/notes");
    }

    public static File getSplashDir(Context context, Level level) throws IOException {
        return ensureDir(FileStorage.getExternalDir(context) + "/plato/" + level.getRelativePath() + "/splash");
    }

    public static File getDocumentsDir(Context context, Level level) throws IOException {
        return ensureDir(FileStorage.getExternalDir(context) + "/plato/" + level.getRelativePath() + "/documents");
    }

    public static File getTempDir(Context context, Level level) throws IOException {
        return ensureDir(FileStorage.getExternalDir(context) + "/plato/" + level.getRelativePath() + "/temp");
    }

    /**
     * Makes sure the temp folder exists, then passes it to FileUtility.deleteDirectory.
     */
    public static void clearTempDir(Context context, Level level) throws IOException {
        File dir = ensureDir(FileStorage.getExternalDir(context) + "/plato/" + level.getRelativePath() + "/temp");

        FileUtility.deleteDirectory(dir);

    }

    private static File getExternalDir(Context context) throws IOException{
        // getExternalFilesDir returns null when shared storage is unavailable; that case becomes
        // an IOException so callers handle a single error type.
        File file = context.getExternalFilesDir(null);

        if (file == null) {
            throw new IOException("Cannot get access to external files dir");
        }

        return file;
    }

    public static File getNoMediaDir(Context context) throws IOException {
        // Unlike the folder getters, this only builds the File object and creates nothing on disk.
        return new File(FileStorage.getExternalDir(context) + "/plato/.nomedia");
    }


    private static File ensureDir(String path) throws IOException {

        File dir = new File(path);

        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders; when it returns false, an
            // IOException is thrown.
            if(!dir.mkdirs()){
                throw new IOException("Cannot create file.");
            }
        }

        return dir;
    }

    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        // A null bitmap writes nothing and leaves any existing file untouched.
        if (bitmap != null) {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                // Closed in finally, so the file handle is released even if compress or flush
                // throws.
                out.close();
            }
        }
    }

    /** Copies what the uri points at (a picture the user picked) into the file. */
    public static void copy(Context context, Uri uri, File file) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        FileOutputStream out = new FileOutputStream(file);
        try {
            StreamUtility.copyStream(in, out);
        } finally {
            // Both streams are closed whether or not the copy succeeds, and closeQuietly hides any
            // error from closing them.
            StreamUtility.closeQuietly(in, out);
        }
    }
}
