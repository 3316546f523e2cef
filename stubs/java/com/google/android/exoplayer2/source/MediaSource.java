// Stand-in for ExoPlayer (com.google.android.exoplayer2.source), which the app can't have here: the media
// a player prepares, as the list of files it plays one after another.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.List;

public interface MediaSource {
    void addUris(List<Uri> uris);
}
