// Stand-in for ExoPlayer's SimpleExoPlayer (com.google.android.exoplayer2), a media engine the app can't
// have here: a player over the prepared files that decodes nothing. It reads each file's length from its
// WAV header (other formats are reported as errors), and keeps the position on the clock while it plays,
// at the set speed. It goes buffering, then ready; it ends when the position reaches the length; a seek
// or a speed change moves the clock; the listeners hear each change on the main thread.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long duration;
    private long basePosition;
    private long baseTime;
    private float speed = 1f;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            basePosition = duration;
            setState(STATE_ENDED);
        }
    };

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    private boolean running() {
        return playWhenReady && state == STATE_READY;
    }

    public void prepare(MediaSource source) {
        handler.removeCallbacksAndMessages(null);
        List<Uri> uris = new ArrayList<>();
        source.addUris(uris);
        basePosition = 0;
        baseTime = SystemClock.uptimeMillis();
        try {
            // The lengths of all listed files are summed into one duration, so getDuration and
            // getCurrentPosition span the whole list, whereas ExoPlayer reports them for the
            // current window, one window per concatenated source.
            long total = 0;
            for (Uri uri : uris) {
                total += wavDuration(uri.getPath());
            }
            duration = total;
        } catch (IOException e) {
            duration = 0;
            setState(STATE_IDLE);
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerError(new ExoPlaybackException(e.getMessage()));
            }
            return;
        }
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                setState(STATE_READY);
            }
        });
    }

    /** The length in ms of a PCM WAV file: its data size over its byte rate. */
    static long wavDuration(String path) throws IOException {
        // Only a RIFF file with a fmt chunk before its data chunk gets a length here, for example
        // 176400 data bytes at a byte rate of 88200 give 176400 * 1000 / 88200 = 2000 ms; any
        // other file fails prepare, while ExoPlayer extracts many container formats.
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] tag = new byte[4];
            in.readFully(tag);
            if (!"RIFF".equals(new String(tag, "US-ASCII"))) {
                throw new IOException("not a WAV file: " + path);
            }
            in.skipBytes(8);
            long byteRate = 0;
            while (true) {
                in.readFully(tag);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String id = new String(tag, "US-ASCII");
                if ("fmt ".equals(id)) {
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    in.skipBytes((int) size - 12);
                } else if ("data".equals(id)) {
                    if (byteRate == 0) {
                        throw new IOException("no format chunk: " + path);
                    }
                    return size * 1000 / byteRate;
                } else {
                    in.skipBytes((int) size);
                }
            }
        }
    }

    private void setState(int newState) {
        rebase();
        state = newState;
        schedule();
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /** Moves the clock's base to now, keeping the position. */
    private void rebase() {
        basePosition = getCurrentPosition();
        baseTime = SystemClock.uptimeMillis();
    }

    private void schedule() {
        handler.removeCallbacks(end);
        if (running()) {
            handler.postDelayed(end, (long) Math.max(0, (duration - basePosition) / speed));
        }
    }

    public void setPlayWhenReady(boolean value) {
        rebase();
        boolean changed = value != playWhenReady;
        playWhenReady = value;
        schedule();
        if (changed) {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Returns 0 before any successful prepare or after a failed one, where ExoPlayer returns
     * C.TIME_UNSET for an unknown duration.
     */
    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (!running()) {
            return basePosition;
        }
        return Math.min(duration, basePosition + (long) ((SystemClock.uptimeMillis() - baseTime) * speed));
    }

    public void seekTo(long position) {
        basePosition = Math.max(0, Math.min(position, duration));
        baseTime = SystemClock.uptimeMillis();
        if (state == STATE_ENDED && basePosition < duration) {
            state = STATE_READY;
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
        schedule();
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onSeekProcessed();
        }
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        rebase();
        speed = parameters.speed;
        schedule();
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackParametersChanged(parameters);
        }
    }

    public void stop() {
        setState(STATE_IDLE);
        basePosition = 0;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = STATE_IDLE;
    }
}
