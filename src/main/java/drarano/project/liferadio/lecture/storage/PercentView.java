package drarano.project.liferadio.lecture.storage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PercentView extends View{
    RectF arcBounds = new RectF();
    float basePercent, overlayPercent;
    // The whole pie is the free share; the base (other apps) and the overlay (the app folder)
    // are drawn over it.
    Paint backgroundPaint = fill(0xFF4CAF50), otherPaint = fill(0xFF2196F3), appPaint = fill(0xFFFF9800);
    public PercentView(Context context) {
        super(context);
    }

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static Paint fill(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        return paint;
    }
 
    /**
     * Both arguments are percentages from 0 to 100, stored as fractions. The overlay is cumulative
     * on top of the base. For example, overlay 10 and base 30 give base 0.3 and overlay 0.4. The
     * app wedge then spans 144° and the other wedge covers its first 108°.
     */
    public void setPercents (float overlayPercent, float basePercent) {
        this.basePercent = basePercent / 100;
        this.overlayPercent = overlayPercent / 100 + this.basePercent;
        invalidate();
    }
    
    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        // The bounds are a square of side width, so the pie is only fully shown when the height is
        // at least the width.
        arcBounds.set(0, 0, 0 + w, 0 + w);
        // Drawing starts at 12 o'clock (-90°). The order matters: background first, then the
        // overlay, then the base painted on top.
        canvas.drawArc (arcBounds, -90, 360, true, backgroundPaint);
        if (overlayPercent != 0)
            canvas.drawArc (arcBounds, -90, 360 * overlayPercent, true, appPaint);
        canvas.drawArc (arcBounds, -90, 360 * basePercent, true, otherPaint);
    }
}
