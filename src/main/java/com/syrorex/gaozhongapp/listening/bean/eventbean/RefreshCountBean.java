/*
 * Holds a single position value as a String, set by the constructor and replaceable through its
 * setter; nothing stops it from being null.
 */
package com.syrorex.gaozhongapp.listening.bean.eventbean;

public class RefreshCountBean {

    String currentPos;

    public RefreshCountBean(String currentPos) {
        this.currentPos = currentPos;
    }

    public String getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(String currentPos) {
        this.currentPos = currentPos;
    }
}
