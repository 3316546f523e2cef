/*
 * Holds one play-history entry as plain mutable fields with no checks; each getter returns what
 * its setter last stored, and an unset field reads as null, 0 or false.
 */
package com.syrorex.gaozhongapp.listening.bean;

/** An entry of the play history: the passage's files, name, size, length and whether it is playing. */
public class MusicList {
    private String audioUri;
    private String lrc;
    private String name;
    /**
     * Size and time are kept as text, so no unit or format is fixed here; the string is stored
     * exactly as given.
     */
    private String size;
    /**
     * 0 until it is set.
     */
    private int articleID;
    private String time;
    /**
     * Read by isPlay() and written by setPlay(); false on a new entry, which therefore starts as
     * not playing.
     */
    private boolean isPlay;

    public String getAudioUri() {
        return audioUri;
    }

    public void setAudioUri(String audioUri) {
        this.audioUri = audioUri;
    }

    public String getLrc() {
        return lrc;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getArticleID() {
        return articleID;
    }

    public void setArticleID(int articleID) {
        this.articleID = articleID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }
}
