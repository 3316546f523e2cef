// Stand-in for ExoPlayer (com.google.android.exoplayer2.source), which the app can't have here: one file.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.List;

public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void addUris(List<Uri> uris) {
        uris.add(uri);
    }

    public static class Factory {
        /**
         * The factory argument is ignored here, while ExoPlayer reads through it.
         */
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
