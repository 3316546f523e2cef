/*
 * Keeps one process-wide Android MediaPlayer and plays assets or URLs through it, one at a time.
 * Each start method stops current playback, resets the player to its idle state, sets the new data
 * source and prepares asynchronously. onPrepared then starts playback and reports PREPARED to the
 * listener and over RxBus. Completion sends PLAY_COMPLETE, and a finished seek sends PLAY_COMPLETE
 * with a different message. destroy releases the player and clears the instance for the next
 * getMedia.
 */
package com.syrorex.gaozhongapp.listening.activity.player;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.syrorex.gaozhongapp.listening.event.PlayEvent;
import com.kw.rxbus.RxBus;

import java.io.IOException;

public class MyMedia {

    private MediaPlayer mediaPlayer;
    private static MyMedia myMedia;
    public static int PLAY_COMPLETE =8001;
    public static int PREPARED=8002;

    private onPlayPreparedListener onPlayPreparedListener;
    private onCompleteListener completeListener;
    private onSeekToComplete seekToComplete;

    public void setOnPlayPreparedListener(onPlayPreparedListener onPlayPreparedListener){
        this.onPlayPreparedListener=onPlayPreparedListener;
    }

    public void setOnCompleteListener(onCompleteListener completeListener){
        this.completeListener = completeListener;
    }

    public void setOnSeekToComplete(onSeekToComplete seekToComplete){
        this.seekToComplete=seekToComplete;
    }

    private MyMedia(){

        if(mediaPlayer==null){
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Playback begins here rather than in the start methods, because prepareAsync
                    // returns before the source is ready.
                    mediaPlayer.start();
                    if(onPlayPreparedListener!=null){
                        onPlayPreparedListener.setOnPlayPreparedListener();
                    }
                    RxBus.getInstance().send(new PlayEvent(PREPARED,"准备完成",true));
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if(completeListener!=null){
                        completeListener.setOnCompleteListener();
                    }
                    RxBus.getInstance().send(new PlayEvent(PLAY_COMPLETE,"播放完成",true));
                }
            });

            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    if(seekToComplete!=null){
                        seekToComplete.setOnSeekToComplete();
                    }
                    RxBus.getInstance().send(new PlayEvent(PLAY_COMPLETE,"调整播放进度完成",true));
                }
            });
        }
    }

    /**
     * These are callbacks with no arguments; ExoMedia's setters take the same interfaces.
     */
    public interface onPlayPreparedListener{
        void setOnPlayPreparedListener();
    }

    public interface onCompleteListener{
        void setOnCompleteListener();
    }

    public interface onSeekToComplete{
        void setOnSeekToComplete();
    }

    public void startMusicAssets(AssetFileDescriptor afd){
       if(mediaPlayer.isPlaying()){
           mediaPlayer.stop();
       }
       // reset returns the player to the idle state from any state, which setDataSource needs, so
       // switching tracks works whether the last one was playing, paused or finished.
       mediaPlayer.reset();
       try {
            // The offset and length select the asset's bytes within the file descriptor; this
            // method does not close the descriptor.
            mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startMusicLocal(String url){
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static MyMedia getMedia(){
        if(myMedia==null){
            synchronized (MyMedia.class){
                if(myMedia==null){
                    myMedia=new MyMedia();
                }
            }
        }
        return myMedia;
    }

    /**
     * Takes the same steps as startMusicLocal, but an IOException is dropped without logging.
     */
    public void start(String url){
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
        }
    }

    public void pause(){
        if(mediaPlayer!=null){
            // pause acts only while playing and resume only while not playing; in the other case
            // each just logs.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }else{
                Log.e("wyt","暂停播放异常");
            }
        }
    }

    public void resume(){
        if(mediaPlayer!=null){
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }else{
                Log.e("wyt","继续播放异常");
            }
        }
    }

    public void stop(){
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            // After stop the player is reset to idle, so the next start method can set a source
            // directly, and isPlaying then reports false.
            mediaPlayer.reset();
        }
    }

    public boolean isPlaying(){
        if(mediaPlayer!=null){
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void setLooping(boolean value){
        if(mediaPlayer!=null){
            // While looping, MediaPlayer does not call its completion listener, so no
            // PLAY_COMPLETE event is sent at the end of the track.
            mediaPlayer.setLooping(value);
        }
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

    public void seekTo(int progress){
        if(mediaPlayer!=null){
            mediaPlayer.seekTo(progress);
        }
    }

    public void destroy(){
        // The start methods and destroy use mediaPlayer without a null check, so they must only be
        // called before destroy. Nulling the static instance makes the next getMedia build a new
        // player.
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer=null;
        myMedia=null;
    }
}
