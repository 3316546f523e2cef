// Stand-in for XPopup's PartShadowPopupView (com.lxj.xpopup.impl), which no registry serves: a popup the
// width of the screen that hangs just below its anchor view, or above it for PopupPosition.Top or, unless
// PopupPosition.Bottom is given, when the anchor lies in the lower half of the screen.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;

public class PartShadowPopupView extends BasePopupView {
    public PartShadowPopupView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams getPopupLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        if (popupInfo.atView != null) {
            int[] location = new int[2];
            popupInfo.atView.getLocationOnScreen(location);
            boolean lowerHalf = location[1] + popupInfo.atView.getHeight() / 2 > getResources().getDisplayMetrics().heightPixels / 2;
            if (popupInfo.popupPosition == PopupPosition.Top || (lowerHalf && popupInfo.popupPosition != PopupPosition.Bottom)) {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = getResources().getDisplayMetrics().heightPixels - location[1];
            } else {
                params.topMargin = location[1] + popupInfo.atView.getHeight();
            }
        }
        return params;
    }
}
