// Stand-in for the YouTube Android Player API (a player, not served by any registry here).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, NETWORK_ERROR, SERVICE_MISSING
}
