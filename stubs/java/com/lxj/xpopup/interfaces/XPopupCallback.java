// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a popup's life cycle callback.
package com.lxj.xpopup.interfaces;

public interface XPopupCallback {
    void onCreated();

    void beforeShow();

    void onShow();

    void onDismiss();

    /** True when the callback has handled the back key, so the popup stays. */
    boolean onBackPressed();
}
