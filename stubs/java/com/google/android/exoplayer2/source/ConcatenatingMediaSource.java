// Stand-in for ExoPlayer (com.google.android.exoplayer2.source), which the app can't have here: sources
// played one after another.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> sources = new ArrayList<>();

    public void addMediaSource(MediaSource source) {
        sources.add(source);
    }

    @Override
    public void addUris(List<Uri> uris) {
        for (MediaSource source : sources) {
            source.addUris(uris);
        }
    }
}
