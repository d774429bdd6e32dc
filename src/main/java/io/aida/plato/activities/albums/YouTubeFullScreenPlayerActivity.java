/*
 * Plays one YouTube video full screen and records that the user finished it. onCreate reads the
 * level and the video, item, album and feature ids from the Intent. It fails fast when level,
 * video id or feature id is missing, switches the window to full screen and initializes a
 * YouTubePlayerSupportFragment with the app's API key. Once the player is ready it starts the
 * video on a fresh launch, and the state listener calls markItemViewed when the video ends.
 * markItemViewed saves at most one finish record per item through GalleryFinishService, keyed by
 * item, feature and album.
 */
package io.aida.plato.activities.albums;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.data.GalleryFinishService;
import io.aida.plato.model.GalleryItem;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.ToastHelper;

import org.json.JSONObject;

public class YouTubeFullScreenPlayerActivity extends android.support.v7.app.AppCompatActivity {

    private Level level;
    protected LocalizedStrings strings;
    private String videoId;
    private String itemId;
    private String albumId;
    private String featureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        level  = b.getParcelable("level");
        videoId = b.getString("video_id");
        itemId = b.getString("item_id");
        albumId = b.getString("album_id");
        featureId = b.getString("feature_id");

        strings = new LocalizedStrings(this, level);

        // itemId and albumId are not checked here; a missing albumId only makes markItemViewed
        // skip saving.
        if(level == null || videoId == null || featureId == null) throw  new IllegalStateException("YouTubeFullScreenPlayerActivity needs video id and feature selection id");

        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.youtube_fullscreen);
        YouTubePlayerSupportFragment youTubePlayerFrag = YouTubePlayerSupportFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.youtube_layout, youTubePlayerFrag).commit();
        youTubePlayerFrag.initialize(getString(R.string.youtube_api_key), new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                                boolean wasRestored) {
                player.setFullscreen(true);
                // Passing 0 clears every fullscreen control flag, so the player manages neither
                // orientation nor system UI when entering or leaving fullscreen.
                player.setFullscreenControlFlags(0);
                // A restored player keeps its earlier video and position; only a fresh start loads
                // videoId and begins playback.
                if (!wasRestored) {
                    player.loadVideo(videoId);
                    player.play();
                }
                player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                    @Override
                    public void onLoaded(String s) {

                    }

                    @Override
                    public void onLoading() {

                    }

                    @Override
                    public void onAdStarted() {

                    }

                    @Override
                    public void onVideoStarted() {

                    }

                    @Override
                    public void onVideoEnded() {
                        // Only a video that plays to its end is recorded; leaving early saves
                        // nothing.
                        markItemViewed();
                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason errorReason) {
                        ToastHelper.showToast(YouTubeFullScreenPlayerActivity.this, strings.translate("gallery.message.error"));
                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult errorReason) {
                String errorMessage = errorReason.toString();

                ToastHelper.showToast(YouTubeFullScreenPlayerActivity.this, errorMessage);

            }

        });
    }

    private void markItemViewed() {
        // The save runs only through LoginGuard.runIfLoggedInOnly, and the record carries the
        // attendee identity from PrefsHelper as user_id.
        LoginGuard.runIfLoggedInOnly(this, new LoginCallback() {
            @Override
            public void run() {
                // Without an album id no record is saved, because GalleryFinishService is
                // constructed for a specific album.
                if(albumId != null){
                    GalleryFinishService galleryFinishService = new GalleryFinishService(YouTubeFullScreenPlayerActivity.this, featureId, level, albumId);
                    //just save it if it's not been saved yet
                    GalleryItem finishRecord = galleryFinishService.findById(itemId);
                    if(finishRecord == null){
                        // The new record is built from the same ids the service was created with,
                        // plus the user identity, and is saved as a GalleryItem.
                        JSONObject item = new JsonBuilder()
                                .put("user_id", PrefsHelper.getAttendeeIdentity(YouTubeFullScreenPlayerActivity.this))
                                .put("item_id", itemId)
                                .put("feature_selection_id", featureId)
                                .put("album_id", albumId)
                                .build();
                        finishRecord = new GalleryItem(item);
                        galleryFinishService.saveRecord(finishRecord);
                    }
                }
            }
        });
    }
}
