// Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader: setVideo reports the thumbnail as loaded (the view keeps its placeholder).
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

public class YouTubeThumbnailLoader {

    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    public void setVideo(final String videoId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                // Any non-empty id counts as loaded here, and no image is fetched.
                if (videoId == null || videoId.isEmpty()) listener.onThumbnailError(view, ErrorReason.INTERNAL_ERROR);
                else listener.onThumbnailLoaded(view, videoId);
            }
        });
    }

    public void release() {
        listener = null;
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    public enum ErrorReason {
        NETWORK_ERROR, INTERNAL_ERROR
    }
}
