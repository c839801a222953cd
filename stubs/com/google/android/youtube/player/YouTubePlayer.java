// Stand-in for the YouTube Android Player API's YouTubePlayer and its listeners: no player is ever
// made, since initialization always fails.
package com.google.android.youtube.player;

/**
 * A video player, with the listener types of its initialization.
 */
public interface YouTubePlayer {

    void cueVideo(String videoId);

    void setOnFullscreenListener(OnFullscreenListener listener);

    /**
     * Something that initializes a player.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /**
     * Told whether a player could be initialized.
     */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    /**
     * Told when the player enters or leaves full screen.
     */
    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }
}
