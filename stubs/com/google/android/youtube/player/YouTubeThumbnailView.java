// Stand-in for the YouTube Android Player API's YouTubeThumbnailView: an ImageView whose initialize hands out a thumbnail loader.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The key is ignored and initialisation always succeeds here.
     */
    public void initialize(String developerKey, final OnInitializedListener listener) {
        final YouTubeThumbnailLoader loader = new YouTubeThumbnailLoader(this);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubeThumbnailView.this, loader);
            }
        });
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
