// Stand-in for ExoPlayer (com.google.android.exoplayer2), which the app can't have here (see SimpleExoPlayer).
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
