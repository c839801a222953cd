// Stand-in for HoloGraphLibrary's PieGraph (com.echo.holographlibrary).
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A ring chart: each slice takes a share of the circle in proportion to its value, drawn clockwise
 * from the top in its colour, the ring being as thick as set (50 px by default).
 */
public class PieGraph extends View {

    private final ArrayList<PieSlice> slices = new ArrayList<PieSlice>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int thickness = 50;

    public PieGraph(Context context) {
        this(context, null);
    }

    public PieGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
        invalidate();
    }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        invalidate();
    }

    public void removeSlices() {
        slices.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (PieSlice slice : slices) {
            total += slice.getValue();
        }
        if (total <= 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        float ring = Math.min(thickness, radius);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // the stroke is centred on the oval, so the oval runs through the middle of the ring
        float middle = radius - ring / 2f;
        oval.set(cx - middle, cy - middle, cx + middle, cy + middle);
        paint.setStrokeWidth(ring);

        float angle = 270f;
        for (PieSlice slice : slices) {
            float sweep = slice.getValue() / total * 360f;
            paint.setColor(slice.getColor());
            canvas.drawArc(oval, angle, sweep, false, paint);
            angle += sweep;
        }
    }
}
