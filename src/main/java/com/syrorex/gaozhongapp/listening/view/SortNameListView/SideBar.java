/*
 * Draws the letters in LETTERS as equal horizontal bands over the view's height and maps touches
 * back to those bands. The touched index is kept in choose, so the listener and overlay are
 * updated only when the finger crosses into a new band. The highlighted letter is drawn in the
 * accent color. Lifting or a cancelled gesture clears choose and hides the overlay; the overlay
 * TextView and the listener are both optional.
 */
package com.syrorex.gaozhongapp.listening.view.SortNameListView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar beside the word list, A to Z and "#": touching a letter tells the listener and shows
 * the letter in the overlay text until the finger lifts.
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int choose = -1;
    private TextView textDialog;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float singleHeight = (float) getHeight() / LETTERS.length;
        // Text size is the smaller of 80% of a band's height and 80% of the width, so the letters
        // fit both ways on a tall, thin bar.
        paint.setTextSize(Math.min(singleHeight * 0.8f, getWidth() * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#15D9A8") : Color.parseColor("#666666"));
            // The baseline sits 20% of a band above the band's bottom edge; on an 810 px view each
            // band is 30 px and A's baseline is at 24.
            canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a band: at y = 400 on an 810 px view, 400 / 810 * 27 = 13.3, which gives index
        // 13, N. A touch at or past the bottom gives 27 or more, and one more than a band above
        // the top gives a negative index; the check below ignores both. A touch just above the top
        // is truncated toward zero and gives A.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textDialog != null) {
                textDialog.setText(LETTERS[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returns true so the bar receives the rest of the gesture, including the move and up
        // events.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
