// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: how a popup comes in (not animated here).
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter, TranslateAlphaFromBottom, TranslateFromBottom
}
