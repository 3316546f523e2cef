/*
 * Fills the guide layout with guideText and dismisses when the OK view is tapped. Each time
 * onDismiss runs, it stores true under guideKey with RxSPTool and then calls the listener;
 * checking that flag before showing is up to the caller. The protected constructor lets a subclass
 * reuse the same flow with its own key and text.
 */
package com.syrorex.gaozhongapp.listening.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.syrorex.gaozhongapp.listening.R;
import com.vondear.rxtool.RxSPTool;

/**
 * The guide shown on the first opening of a real paper. Once dismissed it stores IsExamSetGuide, so it
 * does not show again.
 */
public class MainFullScreenPopup extends FullScreenPopupView {
    private final String guideKey;
    private final String guideText;
    private OnDismissListen listen;

    public MainFullScreenPopup(Context context) {
        this(context, "IsExamSetGuide", "点击选项作答，长按选项可排除该选项。\n\n音频播放结束后将自动交卷，也可点击右上角“交卷”提前交卷。");
    }

    protected MainFullScreenPopup(Context context, String guideKey, String guideText) {
        super(context);
        this.guideKey = guideKey;
        this.guideText = guideText;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_guide;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.tv_guide)).setText(guideText);
        findViewById(R.id.tv_guide_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onDismiss() {
        // Written before the listener runs, so a listener that reads the flag already sees it set.
        RxSPTool.putBoolean(getContext(), guideKey, true);
        if (listen != null) {
            listen.onDismiss();
        }
    }

    public void setOnDismissListen(OnDismissListen listen) {
        this.listen = listen;
    }

    public interface OnDismissListen {
        void onDismiss();
    }
}
