// Stand-in for ExoPlayer (com.google.android.exoplayer2.upstream), which the app can't have here: the
// stand-in player reads local files itself, so this only stands for the factory the app hands on.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
