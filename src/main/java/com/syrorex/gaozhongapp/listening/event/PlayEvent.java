package com.syrorex.gaozhongapp.listening.event;

/**
 * A playback event on the bus: 8001 track ended or seek done, 8002 track ready, 201 playback reset (cache
 * cleared), 202 play the track at msg.
 */
public class PlayEvent {
    private final int code;
    private final String msg;
    private final boolean success;

    public PlayEvent(int code, String msg, boolean success) {
        this.code = code;
        this.msg = msg;
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
