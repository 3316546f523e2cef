// Stand-in for ExoPlayer (com.google.android.exoplayer2), which the app can't have here (see SimpleExoPlayer).
package com.google.android.exoplayer2;

public class PlaybackParameters {
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
