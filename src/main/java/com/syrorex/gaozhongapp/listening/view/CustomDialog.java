/*
 * Builds a dialog whose content is a vertical LinearLayout made in code: the title as the first
 * row, then one centered row per entry of ITEMS. Each row's click handler captures its own 1-based
 * number and passes it to the Builder's listener field. That field is read at click time, so a
 * listener set after create still gets the taps. A tap does not dismiss the dialog; that is left
 * to the listener.
 */
package com.syrorex.gaozhongapp.listening.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A titled list of the playback speeds; a tap on item n (1 to 5) tells the listener. */
public class CustomDialog extends Dialog {

    private CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private static final String[] ITEMS = {"0.5x", "0.75x", "1.0x", "1.5x", "1.75x"};
        private final Context context;
        private String title;
        private onItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public void setOnItemClickListener(onItemClickListener listener) {
            this.listener = listener;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(item(title));
            for (int i = 0; i < ITEMS.length; i++) {
                // One-based: the first row, 0.5x, reports 1 and the last, 1.75x, reports 5. The
                // number is copied into a final local so the inner class can capture it.
                final int which = i + 1;
                TextView item = item(ITEMS[i]);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.setOnItemClickListener(which);
                        }
                    }
                });
                layout.addView(item);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        private TextView item(String text) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            // Padding is in pixels, not dp, so the rows' size varies with screen density.
            view.setPadding(40, 30, 40, 30);
            return view;
        }

        public interface onItemClickListener {
            void setOnItemClickListener(int which);
        }
    }
}
