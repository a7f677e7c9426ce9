// Stand-in for com.repsly.library.timelineview.TimelineView: a vertical timeline segment; draws
// the line part for its LineType and a round marker in the middle, filled (setFillMarker(true))
// or hollow.
package com.repsly.library.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private LineType lineType = LineType.NORMAL;
    private boolean fillMarker;

    public TimelineView(Context context) {
        super(context);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineType(LineType lineType) {
        this.lineType = lineType;
        invalidate();
    }

    public void setFillMarker(boolean fillMarker) {
        this.fillMarker = fillMarker;
        invalidate();
    }

    public boolean isFillMarker() {
        return fillMarker;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(32 * dp);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f, y = getHeight() / 2f, r = 8 * dp;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2 * dp);
        if (lineType == LineType.NORMAL || lineType == LineType.END) canvas.drawLine(x, 0, x, y - r, paint);
        if (lineType == LineType.NORMAL || lineType == LineType.BEGIN) canvas.drawLine(x, y + r, x, getHeight(), paint);
        paint.setStyle(fillMarker ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawCircle(x, y, r - dp, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
