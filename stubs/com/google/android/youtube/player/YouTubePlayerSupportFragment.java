// Stand-in for the YouTube Android Player API (a player, not served by any registry here).
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

/**
 * Initialises at once with a player that only remembers what it was told: the video loaded,
 * playing or paused, full screen or not. A test may set initializationFailure to make it fail.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubeInitializationResult initializationFailure;

    public static class Player implements YouTubePlayer {
        public String videoId;
        public boolean playing;
        public boolean fullscreen;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            playing = true;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (initializationFailure != null) {
            listener.onInitializationFailure(this, initializationFailure);
        } else {
            listener.onInitializationSuccess(this, new Player(), false);
        }
    }
}
