/*
 * Keeps one process-wide ExoPlayer that plays a single audio URI at a time and turns its state
 * changes into callbacks and RxBus PlayEvents. startMusicLocal resets the speed, prepares the
 * source and sets the static status to 1. When the player then reaches READY with status 1, the
 * prepared listener and a PREPARED event fire once and status moves to 2. Reaching ENDED sets
 * playComplete and sends PLAY_COMPLETE, and a finished seek also sends PLAY_COMPLETE with its own
 * message. destroy releases the player and clears the instance, so the next getMedia builds a
 * fresh one.
 */
package com.syrorex.gaozhongapp.listening.activity.player;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.syrorex.gaozhongapp.listening.event.PlayEvent;
import com.cyf.nfcproject.tools.SPTools;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.kw.rxbus.RxBus;

public class ExoMedia {

    private Context mContext;
    private SimpleExoPlayer mediaPlayer;
    private static ExoMedia exoMedia;
    /**
     * These hold the same numbers as MyMedia's codes, so subscribers can handle events from either
     * player alike.
     */
    public static int PLAY_COMPLETE =8001;
    public static int PREPARED=8002;
    /**
     * Public and static: it is 1 after a new source is prepared and 2 once that source's READY has
     * been reported. It gates the prepared notification, so later READY states, for example after
     * a seek or a rebuffer, do not repeat it.
     */
    public static int status;
    /**
     * Needed because getPlayWhenReady stays true after the track ends; isPlaying combines the two.
     */
    private boolean playComplete=false;
    private boolean hasUrl=false;

    /**
     * Typed with MyMedia's listener interfaces, so the same callbacks plug into either player.
     */
    private MyMedia.onPlayPreparedListener onPlayPreparedListener;
    private MyMedia.onCompleteListener completeListener;
    private MyMedia.onSeekToComplete seekToComplete;

    public void setOnPlayPreparedListener(MyMedia.onPlayPreparedListener onPlayPreparedListener){
        this.onPlayPreparedListener=onPlayPreparedListener;
    }

    public void setOnCompleteListener(MyMedia.onCompleteListener completeListener){
        this.completeListener = completeListener;
    }

    public void setOnSeekToComplete(MyMedia.onSeekToComplete seekToComplete){
        this.seekToComplete=seekToComplete;
    }

    private ExoMedia(Context context){
        this.mContext=context;
        if(mediaPlayer==null){
            mediaPlayer = ExoPlayerFactory.newSimpleInstance(mContext, new DefaultTrackSelector());
            mediaPlayer.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // IDLE and BUFFERING are ignored; only READY and ENDED produce callbacks.
                    switch (playbackState) {
                        case Player.STATE_IDLE:
                            break;
                        case Player.STATE_BUFFERING:
                            break;
                        case Player.STATE_READY:
                            if (status==1){
                                // A new track is no longer the one that ended, listener or not.
                                playComplete=false;
                                if(onPlayPreparedListener!=null){
                                    onPlayPreparedListener.setOnPlayPreparedListener();
                                }
                                RxBus.getInstance().send(new PlayEvent(PREPARED,"准备完成",true));
                                status=2;
                            }
                            break;
                        case Player.STATE_ENDED:
                            //播放完成
                            if(completeListener!=null){
                                completeListener.setOnCompleteListener();
                            }
                            playComplete=true;
                            RxBus.getInstance().send(new PlayEvent(PLAY_COMPLETE,"播放完成",true));
                            break;
                    }

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                }

                @Override
                public void onSeekProcessed() {
                    if(seekToComplete!=null){
                        seekToComplete.setOnSeekToComplete();
                    }
                    // Uses the PLAY_COMPLETE code with a seek-specific message, so a subscriber
                    // that acts on the code alone reacts to seeks as well as to the track end.
                    RxBus.getInstance().send(new PlayEvent(PLAY_COMPLETE,"调整播放进度完成",true));
                    Log.e("wyt","onSeekProcessed: ------------------->");
                }

            });
        }
    }

    /**
     * The context is used only on the first call, or the first call after destroy; later calls
     * return the existing player whatever context they pass.
     */
    public static ExoMedia getMedia(Context context){
        if(exoMedia==null){
            synchronized (MyMedia.class){
                if(exoMedia==null){
                    exoMedia=new ExoMedia(context);
                }
            }
        }
        return exoMedia;
    }

    public void startMusicLocal(String url){
        // Each new track starts at normal speed: the stored "speed" preference and the player's
        // playback speed are both reset to 1.0.
        SPTools.INSTANCE.put(mContext,"speed",1.0f);
        DefaultDataSourceFactory dataSource = new DefaultDataSourceFactory(mContext,"audio/mpeg");
        ExtractorMediaSource audioSource = new ExtractorMediaSource.Factory(dataSource).createMediaSource(Uri.parse(url));
        ConcatenatingMediaSource mConcatenatingMediaSource = new ConcatenatingMediaSource();
        mConcatenatingMediaSource.addMediaSource(audioSource);
        // Set before prepare so playback begins as soon as the source is ready, with no separate
        // resume call.
        mediaPlayer.setPlayWhenReady(true);
        Log.e("wyt","duration------>"+mediaPlayer.getDuration());
        mediaPlayer.prepare(mConcatenatingMediaSource);
        playbackParameters(1.0f);
        // Arms the one-shot prepared notification in the listener's READY branch. hasUrl stays
        // true from here until the instance is destroyed.
        status=1;
        hasUrl=true;
    }

    /**
     * pause and resume only toggle playWhenReady; the player keeps its position and its buffered
     * data.
     */
    public void pause(){
        if(mediaPlayer!=null){
            mediaPlayer.setPlayWhenReady(false);
        }
    }

    public void resume(){
        if(mediaPlayer!=null){
            mediaPlayer.setPlayWhenReady(true);
        }
    }

    public void stop(){
        // Unlike the other controls, stop and destroy do not check for a released player, so they
        // must only be called before destroy.
        mediaPlayer.stop();
    }

    public boolean isPlaying(){
        if(mediaPlayer!=null){
            Log.e("wyt","isPlaying:"+mediaPlayer.getPlayWhenReady());
            // Example: after a track ends, playWhenReady is still true but playComplete is also
            // true, so this returns false; a paused player returns false too.
            return mediaPlayer.getPlayWhenReady()&&!playComplete;
        }
        return false;
    }

    public boolean isHasUrl(){
        return hasUrl;
    }

    public long getCurrentPosition(){
        if(mediaPlayer!=null){
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration(){
        if(mediaPlayer!=null){
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * progress is a position in milliseconds, the unit ExoPlayer's seekTo takes; once the seek
     * finishes, the player calls onSeekProcessed.
     */
    public void seekTo(int progress){
        if(mediaPlayer!=null){
            mediaPlayer.seekTo(progress);
        }
    }

    public void destroy(){
        // Stops only if playback was requested, then releases the player; nulling the static
        // instance makes the next getMedia create a new one.
        if(mediaPlayer.getPlayWhenReady()){
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer=null;
        exoMedia=null;
    }

    public interface onPlayPreparedListener{
        void setOnPlayPreparedListener();
    }

    public interface onCompleteListener{
        void setOnCompleteListener();
    }

    public interface onSeekToComplete{
        void setOnSeekToComplete();
    }

    /**
     * Sets the playback speed, so 1.5f plays at one and a half times normal speed; startMusicLocal
     * calls this with 1.0f.
     */
    public void playbackParameters(Float value){
        if(mediaPlayer!=null){
            mediaPlayer.setPlaybackParameters(new PlaybackParameters(value));
        }
    }
}
