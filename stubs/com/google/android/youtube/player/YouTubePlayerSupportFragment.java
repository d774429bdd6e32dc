// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: no YouTube service here; a support Fragment whose player
// reports success at initialisation and plays a video as a timed run of videoMillis that ends with the video-ended callback.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    /** How long a video plays here before it ends, in milliseconds; a test may change it. */
    public static long videoMillis = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();
    private YouTubePlayer.OnInitializedListener pending;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /**
     * The developer key is ignored.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        pending = listener;
        if (getView() != null) report();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xff000000);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pending != null) report();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void report() {
        final YouTubePlayer.OnInitializedListener listener = pending;
        pending = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
            }
        });
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener listener;
        private String videoId;

        /**
         * Ignored here; the library's player switches between fullscreen and embedded layout.
         */
        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void setFullscreenControlFlags(int controlFlags) {
        }

        /**
         * Reports loading and loaded at once but does not play; the library's loadVideo also
         * starts playback.
         */
        @Override
        public void loadVideo(String id) {
            videoId = id;
            if (listener != null) {
                listener.onLoading();
                listener.onLoaded(id);
            }
        }

        /**
         * Does nothing before loadVideo; posts started, then ended videoMillis later, unless
         * onDestroyView clears the handler first.
         */
        @Override
        public void play() {
            if (videoId == null) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onVideoStarted();
                }
            });
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onVideoEnded();
                }
            }, videoMillis);
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }
    }
}
