// Stand-in for the zagum SpeechRecognitionView library (not served here): a row of rounded bars, one
// per colour. While playing, the bars bounce gently and the sound level given to onRmsChanged raises
// them towards their maximum heights; stopped, they rest at the idle height.
package com.github.zagum.speechrecognitionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class RecognitionProgressView extends View {

    /** Sound levels from SpeechRecognizer, in dB, map onto bar heights over this range. */
    private static final float MIN_RMS_DB = -2f;
    private static final float MAX_RMS_DB = 10f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int[] colors = new int[0];
    private int[] barMaxHeights = new int[0];
    private float[] barHeights = new float[0];
    private float circleRadius;
    private float spacing;
    private float idleAmplitude;
    private float level;
    private boolean playing;

    public RecognitionProgressView(Context context) {
        this(context, null);
    }

    public RecognitionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        circleRadius = 5 * density;
        spacing = 11 * density;
        idleAmplitude = 2 * density;
    }

    public void setColors(int[] colors) {
        this.colors = colors.clone();
        barHeights = new float[colors.length];
        invalidate();
    }

    public void setBarMaxHeightsInDp(int[] heights) {
        barMaxHeights = new int[heights.length];
        for (int i = 0; i < heights.length; i++) {
            barMaxHeights[i] = Math.round(heights[i] * density);
        }
        invalidate();
    }

    public void setCircleRadiusInDp(int radius) {
        circleRadius = radius * density;
        invalidate();
    }

    public void setSpacingInDp(int spacing) {
        this.spacing = spacing * density;
        invalidate();
    }

    public void setIdleStateAmplitudeInDp(int amplitude) {
        idleAmplitude = amplitude * density;
        invalidate();
    }

    /** The bars of this stand-in never circle, so the rotation radius has nothing to change. */
    public void setRotationRadiusInDp(int radius) {
    }

    public void play() {
        playing = true;
        postInvalidateOnAnimation();
    }

    public void stop() {
        playing = false;
        level = 0;
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void onRmsChanged(float rmsdB) {
        level = Math.max(0f, Math.min(1f, (rmsdB - MIN_RMS_DB) / (MAX_RMS_DB - MIN_RMS_DB)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = colors.length;
        if (count == 0) {
            return;
        }
        float barWidth = 2 * circleRadius;
        float left = (getWidth() - count * barWidth - (count - 1) * spacing) / 2f;
        float centerY = getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < count; i++) {
            float idleHeight = barWidth + idleAmplitude;
            float target = idleHeight;
            if (playing) {
                float maxHeight = i < barMaxHeights.length ? Math.max(barMaxHeights[i], idleHeight) : idleHeight;
                float bounce = idleAmplitude * (float) Math.sin(now / 150.0 + i);
                target = idleHeight + bounce + (maxHeight - idleHeight) * level;
                barHeights[i] += (target - barHeights[i]) * 0.3f;
            } else {
                barHeights[i] = target;
            }
            float x = left + i * (barWidth + spacing);
            float half = barHeights[i] / 2f;
            paint.setColor(colors[i]);
            canvas.drawRoundRect(x, centerY - half, x + barWidth, centerY + half,
                    circleRadius, circleRadius, paint);
        }
        if (playing) {
            postInvalidateOnAnimation();
        }
    }
}
