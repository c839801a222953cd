// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: only the result the
// player stand-in gives.
package com.google.android.youtube.player;

/**
 * Why a player could not be initialized.
 */
public enum YouTubeInitializationResult {
    /** There is no YouTube service to play with. */
    SERVICE_MISSING
}
