/*
 * Turns a TextView into a word picker. The touch listener stores each touch point without
 * consuming it, so the view's own long-press detection still runs. The long-click handler then
 * turns the stored point into a character offset, and selectAt widens that offset to a whole word,
 * marks the word with a background span and passes it to the listener. Only one mark exists at a
 * time: the span field holds it and requestSpan removes it.
 */
package com.syrorex.gaozhongapp.listening.textUtils;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Lets a user select a word of a TextView: a long press selects the word under the finger, marks it in
 * the selected colour and tells the listener; {@link #requestSpan()} clears the mark.
 */
public class SelectableTextHelper {
    private final TextView textView;
    private final int selectedColor;
    private OnSelectListener selectListener;
    private BackgroundColorSpan span;
    private float touchX;
    private float touchY;

    @SuppressLint("ClickableViewAccessibility")
    private SelectableTextHelper(Builder builder) {
        textView = builder.textView;
        selectedColor = builder.selectedColor;
        // Setting the text again as SPANNABLE makes getText return a Spannable. selectAt can then
        // add spans in place instead of replacing the text.
        textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();
                // Returning false leaves the event to the view, and that is what still fires the
                // long click below.
                return false;
            }
        });
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // getOffsetForPosition maps the last stored touch point to the nearest character
                // offset in the laid-out text.
                return selectAt(textView.getOffsetForPosition(touchX, touchY));
            }
        });
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /** Selects the word (letters, digits, apostrophes and hyphens) around offset. */
    boolean selectAt(int offset) {
        CharSequence text = textView.getText();
        // Clamps the offset into 0..length; e.g. offset 12 on a 10-character text starts both ends
        // at 10.
        int start = Math.max(0, Math.min(offset, text.length()));
        int end = start;
        // Walks left, then right, over word characters. In "don't stop", offset 2 grows to the
        // range 0..5, which covers "don't".
        while (start > 0 && isWordChar(text.charAt(start - 1))) {
            start--;
        }
        while (end < text.length() && isWordChar(text.charAt(end))) {
            end++;
        }
        // An offset with no word character on either side, such as between two spaces, gives an
        // empty range. Returning false then leaves the long click unconsumed.
        if (start == end) {
            return false;
        }
        // Removes the previous mark first, so only one word is highlighted.
        requestSpan();
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        span = new BackgroundColorSpan(selectedColor);
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The copy is made only when the text was not already Spannable, and it must then be set
        // on the view for the mark to show.
        if (spannable != text) {
            textView.setText(spannable, TextView.BufferType.SPANNABLE);
        }
        if (selectListener != null) {
            selectListener.onTextSelected(text.subSequence(start, end));
        }
        return true;
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '\'' || c == '-';
    }

    /** Clears the selection mark. */
    public void requestSpan() {
        if (span != null && textView.getText() instanceof Spannable) {
            ((Spannable) textView.getText()).removeSpan(span);
        }
        // The field is cleared even when the text is no longer Spannable, so a later call does not
        // try to remove a span that is gone.
        span = null;
    }

    public static class Builder {
        private final TextView textView;
        private int selectedColor = 0x6615D9A8;

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setSelectedColor(int color) {
            selectedColor = color;
            return this;
        }

        public Builder setCursorHandleSizeInDp(float size) {
            return this;
        }

        public Builder setCursorHandleColor(int color) {
            return this;
        }

        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }
}
