// Stand-in for XPopup's ConfirmPopupView (com.lxj.xpopup.impl), which no registry serves: a title, a
// message and cancel and confirm buttons. A layout given through bindLayout is used when it holds the
// views tv_title, tv_content, tv_cancel and tv_confirm.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final String title, content, cancelText, confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean isHideCancel;
    private int bindLayoutId;

    public ConfirmPopupView(Context context, String title, String content, String cancelText, String confirmText,
                            OnConfirmListener confirmListener, OnCancelListener cancelListener, boolean isHideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
        setBackgroundColor(Color.WHITE);
    }

    public ConfirmPopupView bindLayout(int layoutId) {
        bindLayoutId = layoutId;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }

    private TextView find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (TextView) findViewById(id);
    }

    @Override
    protected void onCreate() {
        TextView tvTitle = find("tv_title"), tvContent = find("tv_content"), tvCancel = find("tv_cancel"), tvConfirm = find("tv_confirm");
        // With no bound layout, or one without tv_confirm, the layout is replaced by plain text
        // views built in code, with fixed pixel paddings. This stands in for the styled confirm
        // layout that XPopup inflates.
        if (bindLayoutId == 0 || tvConfirm == null) {
            removeAllViews();
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(50, 40, 50, 20);
            tvTitle = text(layout);
            tvContent = text(layout);
            LinearLayout buttons = new LinearLayout(getContext());
            buttons.setGravity(Gravity.END);
            tvCancel = text(buttons);
            tvConfirm = text(buttons);
            layout.addView(buttons);
            addView(layout);
        }
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        tvContent.setText(content);
        tvCancel.setText(cancelText);
        tvCancel.setVisibility(isHideCancel ? GONE : VISIBLE);
        tvConfirm.setText(confirmText);
        // Listeners go on whole text views, here and below. In the code-built layout, the cancel
        // and confirm "buttons" are unstyled TextViews, not the library's buttons.
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    private TextView text(LinearLayout parent) {
        TextView view = new TextView(getContext());
        view.setPadding(20, 20, 20, 20);
        parent.addView(view);
        return view;
    }
}
