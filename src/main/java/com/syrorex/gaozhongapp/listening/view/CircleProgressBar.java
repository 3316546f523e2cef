/*
 * Draws a download button in one of four states set through setStatue, with setProgress setting
 * how much of the ring is filled. Each setter stores its value and calls invalidate, so onDraw
 * repaints from the fields alone. onDraw sizes every shape from the view's smaller side, so the
 * button stays round even in a view that is not square.
 */
package com.syrorex.gaozhongapp.listening.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row's download button, drawn by its state: 0 not downloaded (an arrow, or the picture given through
 * setDefaultBitmap), 1 paused (the progress ring with a play mark), 2 downloading (the progress ring
 * with a pause mark), 3 done (a filled circle).
 */
public class CircleProgressBar extends View {
    private static final int NOT_DOWNLOADED = 0, PAUSED = 1, DOWNLOADING = 2, DONE = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Any value other than 1, 2 or 3 falls to the default branch and is drawn as not downloaded.
     */
    private int statue = NOT_DOWNLOADED;
    private int progress;
    private Bitmap defaultBitmap;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
        invalidate();
    }

    /** The download's progress in percent. */
    public void setProgress(int progress) {
        // Clamped to 0..100, e.g. 130 becomes 100 and -5 becomes 0, so the arc never goes past a
        // full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** The picture shown while not downloaded, e.g. the mark of a newer version. */
    public void setDefaultBitmap(int resId) {
        // decodeResource can return null, for example for a vector resource; onDraw then draws the
        // arrow instead.
        defaultBitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        // In a 100-pixel square view the stroke is 10 and the radius is 40. The stroke is centred
        // on the circle, so the ring's outer edge, at 45, stays 5 pixels inside the view.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - stroke;
        // The one RectF is reused on every draw instead of being allocated; only the arc needs it.
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStrokeWidth(stroke);
        int green = Color.parseColor("#15D9A8");
        switch (statue) {
            case DONE:
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(green);
                canvas.drawCircle(cx, cy, r, paint);
                break;
            case PAUSED:
            case DOWNLOADING:
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                canvas.drawCircle(cx, cy, r, paint);
                paint.setColor(green);
                // The arc starts at -90 degrees, the top, and sweeps clockwise; e.g. 25 percent
                // gives a 90-degree arc.
                canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
                paint.setStyle(Paint.Style.FILL);
                // While downloading, two bars form a pause mark; while paused, a filled dot is
                // drawn. Both use the ring's paint switched to FILL.
                if (statue == DOWNLOADING) {
                    canvas.drawRect(cx - r / 3, cy - r / 3, cx - r / 8, cy + r / 3, paint);
                    canvas.drawRect(cx + r / 8, cy - r / 3, cx + r / 3, cy + r / 3, paint);
                } else {
                    canvas.drawCircle(cx, cy, r / 3, paint);
                }
                break;
            default:
                if (defaultBitmap != null) {
                    // The picture is scaled into the square that bounds the circle, so a bitmap of
                    // any size fits.
                    canvas.drawBitmap(defaultBitmap, null, new Rect((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r)), paint);
                } else {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.GRAY);
                    canvas.drawCircle(cx, cy, r, paint);
                    // The arrow is a vertical shaft plus two strokes that meet at its bottom tip.
                    canvas.drawLine(cx, cy - r / 2, cx, cy + r / 2, paint);
                    canvas.drawLine(cx - r / 3, cy + r / 6, cx, cy + r / 2, paint);
                    canvas.drawLine(cx + r / 3, cy + r / 6, cx, cy + r / 2, paint);
                }
                break;
        }
    }
}
