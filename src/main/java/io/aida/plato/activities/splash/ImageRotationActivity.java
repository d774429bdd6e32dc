/*
 * Shows the level's downloaded splash images full screen one after another, each for delayMillis
 * (1.5 s), then opens the main screen and finishes. showImageAt steps through the list using a
 * Handler: it displays image i, posts a call for i + 1, and ends the chain once i equals the list
 * size. Each image is read by its file name from the splash directory that ResourceDownloadTask
 * saves into.
 */
package io.aida.plato.activities.splash;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import io.aida.plato.AppConfig;
import io.aida.plato.activities.base.BaseActivity;
import io.aida.plato.data.ConfigRepository;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.ResourceFileList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.FileStorage;
import io.aida.plato.util.ImageUtils;

import java.io.File;
import java.io.IOException;

public class ImageRotationActivity extends BaseActivity {

    private ImageView imageView;

    private long delayMillis = 1500;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.image_rotation);
        imageView = (ImageView) findViewById(R.id.image);

        ConfigRepository repository = level.createStore(this);
        PlatoApp config = repository.getCachedConfig();
        // The cached config must exist here, since getSplashImages is called on it directly.
        ResourceFileList images = config.getSplashImages().getForLevel(this, level);

        // On Lollipop and later, the status bar is drawn by the app in the theme's status bar
        // colour instead of being translucent.
        if (AppConfig.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(styler.getStatusBarColor());
        }

        // An empty list finishes at once, because the size already equals 0 on this first call.
        showImageAt(images, 0);
    }

    @Override
    protected void onSetupDone() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void setupListeners() {

    }

    /**
     * For example, with three images the calls for i = 0, 1 and 2 run at 0, 1.5 and 3 s, and the
     * call for i = 3 at 4.5 s ends the rotation.
     */
    private void showImageAt(final ResourceFileList images, final int i) {
        if (images.size() == i)
            finishRotation();
        else {

            File splashDir = null;
            try {
                splashDir = FileStorage.getSplashDir(ImageRotationActivity.this, level);
            } catch (IOException e) {
                finishRotation();
                return;
            }

            String absPath = new File(splashDir, images.get(i).getFileName()).getAbsolutePath();
            // decodeFile returns null for a missing or unreadable file, and that null is passed to
            // ImageUtils.display as it is.
            Bitmap bitmap = BitmapFactory.decodeFile(absPath);
            ImageUtils.display(this, imageView, bitmap);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showImageAt(images, i + 1);
                }
            }, delayMillis);
        }
    }

    private void finishRotation() {
        Navigator.navigate(Navigator.MAIN, this, level);
        finish();
    }

    @Override
    public void applyStyle() {

    }

}
