// Stand-in for ExoPlayer (com.google.android.exoplayer2.source), which the app can't have here.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
