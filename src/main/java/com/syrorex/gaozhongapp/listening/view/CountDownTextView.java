/*
 * Runs a countdown on the main thread. startCountDown stores the count in left, shows it at once
 * and posts tick one interval later. Each tick lowers left, redraws and posts itself again until
 * left reaches zero; then stop restores normalText and re-enables taps before the finish listener
 * runs. The setters return this so they chain, and show reads the prefix, suffix and format at
 * every redraw. The handler queue is the only timer, so removing tick from it, as a restart or
 * detaching does, ends the count without a finish call.
 */
package com.syrorex.gaozhongapp.listening.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.concurrent.TimeUnit;

/**
 * A text that counts down: startCountDown shows prefix + the time left + suffix each interval, and
 * the normal text again at the end; while counting it takes no taps unless told to.
 */
public class CountDownTextView extends AppCompatTextView {
    /**
     * Bound to the main looper so tick runs on the UI thread, where setText and setEnabled may be
     * called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String normalText = "";
    private String countDownPrefix = "";
    private String countDownSuffix = "";
    private boolean countDownClickable;
    private boolean showFormatTime;
    private TimeUnit intervalUnit = TimeUnit.SECONDS;
    private OnCountDownStartListener startListener;
    private OnCountDownTickListener tickListener;
    private OnCountDownFinishListener finishListener;
    /**
     * Interval units still to count; tick lowers it before deciding whether to stop.
     */
    private long left;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CountDownTextView setNormalText(String text) {
        normalText = text;
        // Shows the text now as well, so the view has its idle text before any count; stop puts
        // back this same value.
        setText(text);
        return this;
    }

    public CountDownTextView setCountDownText(String prefix, String suffix) {
        countDownPrefix = prefix;
        countDownSuffix = suffix;
        return this;
    }

    /** Whether a count goes on after the screen is closed; a count here always ends with its view. */
    public CountDownTextView setCloseKeepCountDown(boolean keep) {
        return this;
    }

    public CountDownTextView setCountDownClickable(boolean clickable) {
        countDownClickable = clickable;
        return this;
    }

    /** Shows the time left as m:ss rather than a plain number. */
    public CountDownTextView setShowFormatTime(boolean format) {
        showFormatTime = format;
        return this;
    }

    public CountDownTextView setIntervalUnit(TimeUnit unit) {
        intervalUnit = unit;
        return this;
    }

    public CountDownTextView setOnCountDownStartListener(OnCountDownStartListener listener) {
        startListener = listener;
        return this;
    }

    public CountDownTextView setOnCountDownTickListener(OnCountDownTickListener listener) {
        tickListener = listener;
        return this;
    }

    public CountDownTextView setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        finishListener = listener;
        return this;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With startCountDown(3) the view shows 3, then 2 and 1 after the first and second
            // intervals. After the third interval left hits 0, so the finish comes three intervals
            // after the start and 0 is never shown.
            left--;
            if (left <= 0) {
                stop();
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                return;
            }
            show();
            // Posts itself again one interval on; intervalUnit.toMillis(1) is 1000 for SECONDS,
            // and a change to intervalUnit during a count applies from the next tick.
            handler.postDelayed(this, intervalUnit.toMillis(1));
        }
    };

    /** Counts time down from the given number of interval units. */
    public void startCountDown(long time) {
        // Drops any pending tick first, so a restart does not leave two runnables counting the
        // same left down twice as fast.
        handler.removeCallbacks(tick);
        left = time;
        // With countDownClickable false, both clicks and the enabled state are off while counting;
        // stop turns both back on.
        setClickable(countDownClickable);
        setEnabled(countDownClickable);
        if (startListener != null) {
            startListener.onStart();
        }
        show();
        handler.postDelayed(tick, intervalUnit.toMillis(1));
    }

    private void show() {
        // With format on, 125 gives 125 / 60 = 2 and 125 % 60 = 5, padded to 05, shown as 2:05;
        // otherwise it shows 125.
        String count = showFormatTime ? left / 60 + ":" + String.format("%02d", left % 60) : String.valueOf(left);
        setText(countDownPrefix + count + countDownSuffix);
        if (tickListener != null) {
            tickListener.onTick(left);
        }
    }

    private void stop() {
        handler.removeCallbacks(tick);
        setText(normalText);
        setClickable(true);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending tick so no callback touches a detached view; stop and the finish
        // listener are not called, so the text stays at its last count.
        handler.removeCallbacks(tick);
    }

    public interface OnCountDownStartListener {
        void onStart();
    }

    public interface OnCountDownTickListener {
        void onTick(long untilFinished);
    }

    public interface OnCountDownFinishListener {
        void onFinish();
    }
}
