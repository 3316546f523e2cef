/*
 * Mutable pair of a position and a download-finished flag, set at construction and changeable
 * later through setters.
 */
package com.syrorex.gaozhongapp.listening.bean.eventbean;

public class DownLoadAllEvent {

    /**
     * Package-private, unlike the flag, so classes in this package can also read or write it
     * directly.
     */
    int currentPosition;
    private boolean isFinishDownload;

    public DownLoadAllEvent(int currentPosition, boolean isFinishDownload) {
        this.currentPosition = currentPosition;
        this.isFinishDownload = isFinishDownload;
    }

    public boolean isFinishDownload() {
        return isFinishDownload;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setFinishDownload(boolean finishDownload) {
        isFinishDownload = finishDownload;
    }
}
