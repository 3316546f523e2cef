// Stand-in for ExoPlayer (com.google.android.exoplayer2.trackselection), which the app can't have here.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
