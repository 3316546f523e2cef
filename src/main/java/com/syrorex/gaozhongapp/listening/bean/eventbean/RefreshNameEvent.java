/*
 * Carries one boolean flag, set at construction and replaceable through setUpdateScuss; the field
 * is package-private.
 */
package com.syrorex.gaozhongapp.listening.bean.eventbean;

public class RefreshNameEvent {

    boolean isUpdateScuss;

    public RefreshNameEvent(boolean isUpdateScuss) {
        this.isUpdateScuss = isUpdateScuss;
    }

    public boolean isUpdateScuss() {
        return isUpdateScuss;
    }

    public void setUpdateScuss(boolean updateScuss) {
        isUpdateScuss = updateScuss;
    }
}
