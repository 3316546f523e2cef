package com.syrorex.gaozhongapp.listening.view;

import android.content.Context;

/**
 * The guide shown on the first opening of a practice paper. Once dismissed it stores IsPracticeSetGuide,
 * so it does not show again.
 */
public class PracticeFullScreenPopup extends MainFullScreenPopup {
    public PracticeFullScreenPopup(Context context) {
        super(context, "IsPracticeSetGuide", "点击选项作答，长按选项可排除该选项。\n\n点击播放按钮收听本页音频，左右滑动切换题组，完成后点击右上角“交卷”。");
    }

    public interface OnDismissListen extends MainFullScreenPopup.OnDismissListen {
    }
}
