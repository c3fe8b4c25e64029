/*
 * Keeps the last array handed to updateVisualizer and redraws it on each invalidate, as
 * equal-width bars spread across the view's width.
 */
package app.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the latest spectrum as bars: each value's size (0 to 128) sets a bar's height.
 */
public class VisualizerView extends View {
    public byte[] bytes;
    public Paint paint = new Paint();

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize() {
        // Clearing the array makes the next draw blank until updateVisualizer supplies data.
        bytes = null;
        paint.setColor(Color.rgb(21, 101, 192));
        invalidate();
    }

    public void updateVisualizer(byte[] bytes) {
        this.bytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null || bytes.length == 0) {
            return;
        }
        float barWidth = (float) getWidth() / bytes.length;
        for (int i = 0; i < bytes.length; i++) {
            // Magnitude is capped at 128, the size of -128; in a 200-pixel-tall view a value of
            // -64 gives 200 × 64 / 128 = 100 pixels.
            float height = getHeight() * Math.min(Math.abs((int) bytes[i]), 128) / 128f;
            canvas.drawRect(i * barWidth, getHeight() - height, (i + 1) * barWidth, getHeight(), paint);
        }
    }
}
