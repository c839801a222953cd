// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment, as an androidx Fragment:
// it shows nothing and never plays, since there is no YouTube service.
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

/**
 * Player fragment whose initialization fails with {@link YouTubeInitializationResult#SERVICE_MISSING}.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}
