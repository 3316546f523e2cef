package com.syrorex.gaozhongapp.listening.textUtils;

/** Told the text a user selected. */
public interface OnSelectListener {
    void onTextSelected(CharSequence content);
}
