/*
 * Draws the gauge in onDraw from the current fields: a pale disc, then a wave-topped fill clipped
 * to the disc, then the text lines centered over it. The setters only change state and call
 * invalidate, so each takes effect at the next draw. While waving is set, each draw moves the wave
 * phase and schedules another draw 50 ms later. This loop runs until endWave, and the draw after
 * it, stops the rescheduling.
 */
package com.syrorex.gaozhongapp.listening.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The score gauge: a ball filled with liquid up to progress / max, its surface waving while the wave
 * runs, and two lines of text in the middle. Setting the progress tells the listener.
 */
public class LiquidBallProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int maxProgress = 100;
    private int progress;
    private String text = "";
    private float phase;
    private boolean waving;
    private OnProgressChangeListener listener;

    public LiquidBallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (listener != null) {
            listener.onProgressChange(this, progress);
        }
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void startWave() {
        waving = true;
        invalidate();
    }

    public void endWave() {
        waving = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E0F7F1"));
        canvas.drawCircle(cx, cy, r, paint);
        // The fill's top edge: progress 25 of 100 with r = 100 and cy = 100 puts it at 100 + 100 -
        // 200 * 0.25 = 150, a quarter of the way up the ball. Progress above max is held at full,
        // and a max of zero or less leaves the fill at the bottom.
        float level = cy + r - 2 * r * (maxProgress > 0 ? Math.min(1f, (float) progress / maxProgress) : 0);
        path.reset();
        path.moveTo(cx - r, level);
        // Samples the surface every 4 px; the sine spans two full waves across the diameter with
        // height r / 20, and phase shifts it sideways between frames.
        for (float x = cx - r; x <= cx + r; x += 4) {
            path.lineTo(x, level + (float) Math.sin((x - cx) / r * Math.PI * 2 + phase) * r / 20);
        }
        path.lineTo(cx + r, cy + r);
        path.lineTo(cx - r, cy + r);
        path.close();
        canvas.save();
        // Clips the fill to the disc; the fill's lower corners at cx ± r, cy + r lie outside the
        // circle and would otherwise be painted.
        Path ball = new Path();
        ball.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.clipPath(ball);
        paint.setColor(Color.parseColor("#15D9A8"));
        canvas.drawPath(path, paint);
        canvas.restore();
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r / 3);
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            // Centers the block of lines: with two lines the offsets are -0.5 and +0.5 times r /
            // 2.5, and each baseline is lowered by r / 9.
            canvas.drawText(lines[i], cx, cy + (i - (lines.length - 1) / 2f) * r / 2.5f + r / 9, paint);
        }
        if (waving) {
            phase += 0.2f;
            postInvalidateDelayed(50);
        }
    }

    public interface OnProgressChangeListener {
        void onProgressChange(View master, int progress);
    }
}
