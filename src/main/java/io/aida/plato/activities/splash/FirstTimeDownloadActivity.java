/*
 * Keeps the user on a progress screen until the level's config and splash images are on the
 * device, then moves to the landing screen. onResume calls startDownload. That method either uses
 * the cached config or, when reload is set or nothing is cached, refreshes the config first.
 * Either path ends with a ResourceDownloadTask whose callback calls onDownloadFinished. A failed
 * refresh shows the retry button, which calls startDownload again. A cached config below minimum
 * version 3 posts UpgradeRequiredEvent instead of downloading.
 */
package io.aida.plato.activities.splash;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.AppConfig;
import io.aida.plato.Plato;
import io.aida.plato.activities.base.BaseCoreActivity;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ConfigRepository;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.StringUtils;

public class FirstTimeDownloadActivity extends BaseCoreActivity {

    private TextView messageText;

    private ProgressBar progressBar;

    private Button retryButton;

    private ResourceDownloadTask downloadTask;

    private boolean reload;

    private ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Plato.setCurrentLevel(level);

        // getExtras() must return a bundle, so callers have to start this activity with at least
        // one extra. A missing "reload" key reads as false.
        reload = getIntent().getExtras().getBoolean("reload", false);

        setContentView(R.layout.first_time_download);
        bindViews();
        setupViews();
    }

    private void setupViews() {
        progressBar.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });

        // Only in author builds is the image set by the layout cleared and replaced with the
        // cached config's splash, and only when that config and its URL exist.
        if (AppConfig.isAuthor()) {
            splashImage.invalidate();
            splashImage.setImageBitmap(null);
            PlatoApp config = level.createStore(this).getCachedConfig();
            // No splash is shown before the first config is stored.
            if (config != null && StringUtils.isNotEmpty(config.getSplashUrl())) {
                Picasso.with(this).load(config.getSplashUrl()).into(splashImage);
            }
        }
    }

    private void bindViews() {
        messageText = (TextView) findViewById(R.id.message);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        retryButton = (Button) findViewById(R.id.retry);
        splashImage = (ImageView) findViewById(R.id.splash_image);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to this activity starts the whole check and
        // download again.
        startDownload();
    }

    private void startDownload() {
        messageText.setText(Translations.translate("firsttimedownload.message.info"));
        retryButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        final ConfigRepository dataSource = level.createStore(FirstTimeDownloadActivity.this);
        final PlatoApp config = dataSource.getCachedConfig();

        // The cache is used as it is unless reload was requested. For example, reload=false with a
        // cached config goes straight to the version check, while reload=true always refreshes
        // first.
        if (!reload && config != null) {
            // Below version 3, UpgradeRequiredEvent is posted on the default EventBus and no
            // download starts; the progress bar stays visible.
            if (config.isBelowMinimumVersion(3)) {
                de.greenrobot.event.EventBus.getDefault().post(new UpgradeRequiredEvent(level));
            } else {
                if (config.isDeprecatedVersion(3)) {
                }

                downloadTask = new ResourceDownloadTask(FirstTimeDownloadActivity.this, level, new Callback<Void>() {
                    @Override
                    public void onResult(boolean success, Void entity) {
                        onDownloadFinished(success);
                    }
                });
                // The 0 passed here reaches doInBackground, but downloadResources does not read
                // its parameters.
                downloadTask.execute(0);
            }

        } else {
            // The images are only fetched after the refresh succeeds. A failure switches to the
            // retry state, and the retry button calls startDownload again.
            dataSource.refreshConfig(new Callback<PlatoApp>() {
                @Override
                public void onResult(boolean success, PlatoApp entity) {
                    if (success) {
                        downloadTask = new ResourceDownloadTask(FirstTimeDownloadActivity.this, level, new Callback<Void>() {
                            @Override
                            public void onResult(boolean success, Void entity) {
                                onDownloadFinished(success);
                            }
                        });
                        downloadTask.execute(0);
                    } else {
                        showRetryState();
                    }
                }
            });
        }
    }

    private void showRetryState() {
        messageText.setText(Translations.translate("firsttimedownload.labels.retry"));
        progressBar.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    private void onDownloadFinished(boolean success) {
        // The landing screen is opened whatever value success has.
        Navigator.navigate(Navigator.LANDING, this, level);
    }
}
