package com.syrorex.gaozhongapp.listening.event;

/** Tells the home screen to hide its red point: no notice is unread. */
public class RedPointDisEvent {
    private final boolean disRedPoint;

    public RedPointDisEvent(boolean disRedPoint) {
        this.disRedPoint = disRedPoint;
    }

    public boolean isDisRedPoint() {
        return disRedPoint;
    }
}
