/*
 * Builds a dialog anchored to the bottom of the screen, entirely in code: a title that starts
 * hidden, a column of items and a cancel row labelled 取消. init must be called first, since it
 * creates the dialog and the views that the setters, addSheetItem and show use. The setters return
 * this for chaining, and show opens the dialog. Each added item knows its index in the column; a
 * tap dismisses the dialog and then passes that index to the item's listener.
 */
package com.syrorex.gaozhongapp.listening.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A sheet at the bottom of the screen: a title, items that each tell their listener, and a cancel button. */
public class BottomSheetDialog {
    private final Context context;
    /**
     * Null until init runs, so setCancelable, setCanceledOnTouchOutside, show and any item tap
     * need init to have been called first.
     */
    private Dialog dialog;
    private LinearLayout items;
    private TextView title;
    private TextView cancel;
    /**
     * Style for items added without one. Setting it before init also styles the cancel row.
     * Setting it afterwards affects only items added later.
     */
    private SheetItemTextStyle defaultItemStyle = new SheetItemTextStyle("#000000");

    public BottomSheetDialog(Context context) {
        this.context = context;
    }

    public BottomSheetDialog init() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The title row is built but stays GONE until setTitle gives it text, so a sheet without a
        // title has no empty row.
        title = item("", new SheetItemTextStyle("#999999", 13));
        title.setVisibility(View.GONE);
        layout.addView(title);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        layout.addView(items);
        cancel = item("取消", defaultItemStyle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(cancel);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        // Bottom gravity together with full width and wrapped height pins the sheet to the bottom
        // edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public BottomSheetDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public BottomSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public BottomSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public BottomSheetDialog setDefaultItemStyle(SheetItemTextStyle style) {
        defaultItemStyle = style;
        return this;
    }

    /**
     * Restyles the existing cancel row directly, so it works only after init.
     */
    public BottomSheetDialog setBottomBtnStyle(SheetItemTextStyle style) {
        style.applyTo(cancel);
        return this;
    }

    public BottomSheetDialog addSheetItem(String text, SheetItemTextStyle style, final OnSheetItemClickListener listener) {
        // The index is the number of items added before this one, so the first item reports 0, the
        // second 1, and so on.
        final int position = items.getChildCount();
        TextView view = item(text, style == null ? defaultItemStyle : style);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is closed before the listener runs, so the listener never sees it
                // still open.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        items.addView(view);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView item(String text, SheetItemTextStyle style) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not dp.
        view.setPadding(0, 36, 0, 36);
        style.applyTo(view);
        return view;
    }

    /** An item's text colour ("#AARRGGBB" or "#RRGGBB") and size in sp. */
    public static class SheetItemTextStyle {
        private final String color;
        private final int textSize;

        public SheetItemTextStyle(String color, int textSize) {
            this.color = color;
            this.textSize = textSize;
        }

        public SheetItemTextStyle(String color) {
            this(color, 16);
        }

        void applyTo(TextView view) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, so a
            // bad colour fails at the moment a row is styled.
            view.setTextColor(Color.parseColor(color));
            // The one-argument setTextSize takes a value in sp.
            view.setTextSize(textSize);
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int position);
    }
}
