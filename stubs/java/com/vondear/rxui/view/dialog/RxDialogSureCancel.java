// Stand-in for RxTool's confirm dialog (com.vondear.rxui.view.dialog), which no registry serves: a title,
// a message and the sure and cancel buttons, whose listeners the caller sets.
package com.vondear.rxui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the title, the message and two equal-width buttons in code; neither button does anything
 * until the caller adds a listener through getSureView or getCancelView.
 */
public class RxDialogSureCancel extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final TextView sureView;
    private final TextView cancelView;

    public RxDialogSureCancel(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 20);
        titleView = text(context, "提示");
        contentView = text(context, "");
        layout.addView(titleView);
        layout.addView(contentView);
        LinearLayout buttons = new LinearLayout(context);
        cancelView = text(context, "取消");
        sureView = text(context, "确定");
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sureView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }

    private static TextView text(Context context, String value) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setGravity(Gravity.CENTER);
        view.setPadding(20, 20, 20, 20);
        return view;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public TextView getSureView() {
        return sureView;
    }

    public TextView getCancelView() {
        return cancelView;
    }
}
