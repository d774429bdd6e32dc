/*
 * Lists one album's items as YouTube thumbnails, each row showing a title, a relative creation
 * time and a share button. The constructor prepares the tinted share and video icons, the time
 * formatter, the theme and the translator once, and every row shares them. bindVideo puts a
 * recycled row back into a spinner state and then initializes the YouTube thumbnail view
 * asynchronously. When the thumbnail loads, the thumbnail and its video overlay are revealed. Each
 * view holder reads its current item and the adapter's album at click time, either to open the
 * full-screen player or to share the item's URL.
 */
package io.aida.plato.activities.albums;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.ocpsoft.prettytime.PrettyTime;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.model.Album;
import io.aida.plato.model.GalleryItem;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.ToastHelper;

import java.util.Arrays;

public class AlbumsVideoAdapter extends RecyclerView.Adapter {

    /**
     * Holds both the row count and each row's data: position indexes album.getItems() directly.
     */
    private Album album;
    private final LayoutInflater inflater;
    private Level level;
    private Activity activity;
    private final PrettyTime timeFormatter;
    /**
     * Tinted once with the primary color and reused by every row instead of being tinted per bind.
     */
    private Bitmap shareIcon;
    /**
     * Tinted once with the icon color; bindTheme sets it as the overlay image on each holder.
     */
    private final Bitmap videoIcon;
    private final ThemeHelper theme;
    private String featureId;
    protected LocalizedStrings translator;

    public AlbumsVideoAdapter(Activity activity, Album album, Level level, String featureId) {
        this.album = album;
        this.level = level;
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.featureId = featureId;
        theme = new ThemeHelper(activity, level);
        shareIcon = BitmapUtils.tint(activity, R.drawable.share, theme.getPrimaryColor());
        videoIcon = BitmapUtils.tint(activity, R.drawable.video_call_filled, theme.getIconColor());
        // PrettyTime produces relative text, such as "3 days ago", in the app's locale rather than
        // the device default.
        timeFormatter = new PrettyTime().setLocale(AppConfig.getLocale(activity));
        translator = new LocalizedStrings(activity, level);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one kind of row exists, so viewType is ignored.
        return createVideoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates VideoViewHolder instances.
        bindVideo((VideoViewHolder) holder, position);
    }

    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflater.inflate(R.layout.youtube_thumbnail, parent, false));
    }

    public void bindVideo(final VideoViewHolder holder, int position) {
        // Stored on the holder so the click listeners and the asynchronous callbacks below act on
        // the item currently bound.
        holder.video = album.getItems().get(position);

        // A recycled holder may still show the previous item's loaded thumbnail, so the row is
        // reset to the spinner state before the new video is requested.
        holder.progressWheel.setVisibility(View.VISIBLE);
        holder.thumbnail.setVisibility(View.GONE);
        holder.progressWheel.spin();

        holder.thumbnailContainer.setVisibility(View.GONE);
        holder.videoImage.setVisibility(View.GONE);
        // The time and the title are filled synchronously; only the thumbnail waits on the
        // network.
        holder.timeView.setText(timeFormatter.format(holder.video.getCreatedAt()));

        final YouTubeThumbnailLoader.OnThumbnailLoadedListener thumbnailListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
            @Override
            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                // On error only a toast appears; the spinner keeps spinning and the thumbnail
                // stays hidden.
                ToastHelper.showToast(activity, translator.translate("gallery.message.error"));

            }

            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                // Reverses the reset done in bindVideo: the spinner goes away and the thumbnail,
                // its container and the video overlay appear.
                holder.progressWheel.setVisibility(View.GONE);
                youTubeThumbnailView.setVisibility(View.VISIBLE);
                holder.thumbnailContainer.setVisibility(View.VISIBLE);
                holder.videoImage.setVisibility(View.VISIBLE);

            }
        };

        // The thumbnail view is initialized again on every bind; the loader it hands back is told
        // which video to fetch and which listener to report to, and replaces (releases) the
        // holder's earlier one.
        holder.thumbnail.initialize(activity.getString(R.string.youtube_api_key), new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                if (holder.thumbnailLoader != null) {
                    holder.thumbnailLoader.release();
                }
                holder.thumbnailLoader = youTubeThumbnailLoader;
                youTubeThumbnailLoader.setOnThumbnailLoadedListener(thumbnailListener);
                youTubeThumbnailLoader.setVideo(holder.video.getVideoId());
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                // Initialization failure is handled the same way as a thumbnail error: a toast,
                // with the row left in its spinner state.
                ToastHelper.showToast(activity, translator.translate("gallery.message.error"));
            }
        });

        holder.titleView.setText(holder.video.getTitle());
    }

    @Override
    public int getItemCount() {
        // An empty album yields zero rows, so bindVideo is never called for it.
        return album.getItems().size();
    }

    /**
     * An inner class, so its listeners can reach the adapter's activity, level, featureId, album,
     * theme and icons.
     */
    public class VideoViewHolder extends BaseViewHolder {
        public View itemView;
        private final ImageView shareButton;
        public TextView titleView;
        private final ProgressWheel progressWheel;
        private final TextView timeView;
        private final RelativeLayout thumbnailContainer;
        private final ImageView videoImage;
        public YouTubeThumbnailView thumbnail;
        /**
         * Kept so the next bind of this holder can release it before a new loader takes its place.
         */
        public YouTubeThumbnailLoader thumbnailLoader;
        /**
         * Overwritten on every bind; the click handlers read it only when tapped, so a recycled
         * row always acts on its current item.
         */
        public GalleryItem video;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumbnail = (YouTubeThumbnailView) super.itemView.findViewById(R.id.youtube_thumbnail);
            progressWheel = (ProgressWheel) super.itemView.findViewById(R.id.progress_wheel);
            shareButton = (ImageView) super.itemView.findViewById(R.id.share);
            titleView = (TextView) this.itemView.findViewById(R.id.title);
            timeView = (TextView) this.itemView.findViewById(R.id.time);
            thumbnailContainer = (RelativeLayout) this.itemView.findViewById(R.id.video_image_view);
            videoImage = (ImageView) this.itemView.findViewById(R.id.video_image);

            // Hidden until bindVideo shows it and starts it spinning.
            progressWheel.setVisibility(View.GONE);

            // Registered once per holder rather than per bind; it builds the intent from the
            // fields current at tap time.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, YouTubeFullScreenPlayerActivity.class);
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("video_id", video.getVideoId())
                            .put("feature_id", featureId)
                            .put("item_id", video.getId())
                            .put("album_id", album.getId())
                            .apply();
                    activity.startActivity(intent);
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the share URL as plain text through a system chooser, so the user
                    // picks the target app.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, video.getShareUrl());
                    activity.startActivity(Intent.createChooser(sendIntent, "Share Url"));
                }
            });

            // Applied once when the holder is created; bindVideo does not reapply the theme on
            // rebinds.
            bindTheme();
        }

        public void bindTheme() {
            // Only the title and time texts take the theme's text colors.
            theme.applyTextColors(Arrays.asList(new TextView[]{titleView, timeView}));
            itemView.setBackgroundColor(theme.getCardColor());
            progressWheel.setBarColor(theme.getPrimaryColor());
            thumbnailContainer.setBackgroundColor(theme.getImageBackgroundColor());
            videoImage.setImageBitmap(videoIcon);
            shareButton.setImageBitmap(shareIcon);
        }
    }
}
