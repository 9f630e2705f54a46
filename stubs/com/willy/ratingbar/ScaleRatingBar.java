// Stand-in for the willy RatingBar library (not served here): a view, used from a layout only, that
// draws five filled stars for a rating of 5.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ScaleRatingBar extends View {

    private static final int STARS = 5;
    private static final int STAR_SIZE_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public ScaleRatingBar(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes such as the star count or rating are never read here, and no touch
     * handling exists, so five filled stars always show; the library's ScaleRatingBar reads those
     * attributes and lets the user change the rating.
     */
    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(255, 193, 7));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(STAR_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS;
        float cellHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float outer = Math.min(cellWidth, cellHeight) / 2f * 0.9f;
        float inner = outer * 0.45f;
        float centerY = getPaddingTop() + cellHeight / 2f;
        for (int i = 0; i < STARS; i++) {
            float centerX = getPaddingLeft() + cellWidth * (i + 0.5f);
            star.reset();
            for (int point = 0; point < 10; point++) {
                double angle = Math.PI / 5 * point - Math.PI / 2;
                float radius = point % 2 == 0 ? outer : inner;
                float x = centerX + (float) (radius * Math.cos(angle));
                float y = centerY + (float) (radius * Math.sin(angle));
                if (point == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            canvas.drawPath(star, paint);
        }
    }
}
