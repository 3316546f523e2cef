// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: where a popup stands by its anchor.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right, Top, Bottom
}
