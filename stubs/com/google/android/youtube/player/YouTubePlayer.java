// Stand-in for the YouTube Android Player API's YouTubePlayer, under the member names the app calls (a(boolean), a(int), a(videoId), b() play).
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Full-screen on or off. */
    void a(boolean fullscreen);

    /** Full-screen control flags. */
    void a(int controlFlags);

    /** Loads the video with this id. */
    void a(String videoId);

    /** Plays the loaded video. */
    void b();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    /** a() loading, onLoaded, b() ad started, c() video started, d() video ended, onError. */
    interface PlayerStateChangeListener {
        void a();

        void onLoaded(String videoId);

        void b();

        void c();

        void d();

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        NETWORK_ERROR, INTERNAL_ERROR, UNKNOWN
    }
}
