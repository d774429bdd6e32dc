/*
 * Downloads each splash image listed in the cached config into the level's splash directory on a
 * background thread, then reports through the callback on the main thread. Files that already
 * exist under their name are skipped, so a repeat run only fetches images that are not yet stored.
 * A failure on one image is logged to Crashlytics and the loop moves on to the next.
 */
package io.aida.plato.activities.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ConfigRepository;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.ResourceFile;
import io.aida.plato.util.FileStorage;
import io.aida.plato.util.ImageUtils;

import java.io.File;
import java.io.IOException;

    public class ResourceDownloadTask extends AsyncTask<Integer, Integer, Boolean> {

        private Context context;

        private Level level;

        private Callback<Void> callback;

        public ResourceDownloadTask(Context context, Level level, Callback<Void> callback) {
            this.context = context;
            this.level = level;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            return downloadResources(params);
        }

        protected Boolean downloadResources(Integer[] params) {
            File parentDir;

            try {
                parentDir = FileStorage.getSplashDir(context, level);
            } catch (IOException e) {
                // This is the only path that reports false; per-image failures still end in true.
                return false;
            }

            ConfigRepository repository = level.createStore(context);
            PlatoApp config = repository.getCachedConfig();

            // With no cached config, nothing is downloaded and the task still reports true.
            if (config != null) {
                for (ResourceFile resourceFile : config.getSplashImages()) {
                    try {
                        String fileName = resourceFile.getFileName();
                        String sourceUrl = resourceFile.getUrl();

                        // An entry without a file name is skipped, since there is no path to save
                        // it under.
                        if (fileName != null) {
                            File downloadedImage = new File(parentDir, fileName);
                            downloadFile(sourceUrl, downloadedImage);
                        }

                    } catch (Exception ex) {
                        // Catching per image lets the rest of the list download when one URL
                        // fails.
                        Crashlytics.logException(ex);
                    }
                }
            }

            return true;
        }


        private boolean downloadFile(String sourceUrl, File targetFile) throws IOException {
            boolean cached = false;

            // The only cache check is whether the file exists, so a changed image saved under the
            // same file name is not fetched again.
            if (targetFile.exists()) {
                cached = true;
            }
            // not cached yet: download and save it
            else {
                // Picasso's get() loads synchronously, which is allowed here only because this
                // runs on the background thread.
                Bitmap bitmap = Picasso.with(context)
                        .load(Uri.parse(sourceUrl))
                        .get();
                ImageUtils.saveBitmap(bitmap, targetFile);
            }

            return cached;
        }


        @Override
        protected void onPostExecute(Boolean success) {
            // onPostExecute runs on the main thread, so the callback can touch views.
            notifyCallback(success);
        }

        protected void notifyCallback(Boolean success) {
            super.onPostExecute(success);

            // A null callback means the result is simply dropped.
            if (callback != null) {
                callback.onResult(success, null);
            }
        }
    }
