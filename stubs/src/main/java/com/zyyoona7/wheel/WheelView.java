// Stand-in for zyyoona7 WheelView: a vertical picker wheel over a list, dragged or tapped to choose the middle row.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {
    private static final int VISIBLE_ROWS = 5;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRowHeight;
    private List<T> mData = new ArrayList<>();
    private int mSelectedPosition;
    /** Drag distance in pixels since the finger went down; positive moves the list down. */
    private float mDragOffset;
    private float mDownY;
    private boolean mDragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRowHeight = 40 * density;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        mDividerPaint.setColor(Color.parseColor("#DDDDDD"));
        mDividerPaint.setStrokeWidth(density);
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mSelectedPosition = clamp(mSelectedPosition);
        requestLayout();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public void setSelectedItemPosition(int position) {
        mSelectedPosition = clamp(position);
        mDragOffset = 0f;
        invalidate();
    }

    /** The item in the middle row, or null when the wheel has no data. */
    public T getSelectedItemData() {
        return mData.isEmpty() ? null : mData.get(mSelectedPosition);
    }

    private int clamp(int position) {
        if (mData.isEmpty()) return 0;
        return Math.max(0, Math.min(position, mData.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (mRowHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset = event.getY() - mDownY;
                if (Math.abs(mDragOffset) > mRowHeight / 4) mDragged = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int rows;
                if (mDragged) {
                    // Releasing the finger snaps by the rounded count of dragged rows and stops
                    // there. The library's wheel instead keeps scrolling after a fling. For
                    // example, a 100 px upward drag with 40 px rows gives round(2.5) = 3, so the
                    // selection moves three rows down the list.
                    rows = Math.round(-mDragOffset / mRowHeight);
                } else {
                    // A tap on a row above or below the middle one selects it.
                    rows = (int) Math.floor((event.getY() - getHeight() / 2f) / mRowHeight + 0.5f);
                }
                // The new position is stored with no item-selected callback, unlike the library's
                // wheel, which reports it through its selection listener. Callers must read
                // getSelectedItemPosition or getSelectedItemData themselves.
                setSelectedItemPosition(mSelectedPosition + rows);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragOffset = 0f;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - mRowHeight / 2, getWidth(), centerY - mRowHeight / 2, mDividerPaint);
        canvas.drawLine(0, centerY + mRowHeight / 2, getWidth(), centerY + mRowHeight / 2, mDividerPaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        int span = VISIBLE_ROWS / 2 + 1;
        int shift = Math.round(mDragOffset / mRowHeight);
        for (int i = -span - Math.abs(shift); i <= span + Math.abs(shift); i++) {
            int index = mSelectedPosition + i;
            if (index < 0 || index >= mData.size()) continue;
            float rowCenter = centerY + i * mRowHeight + mDragOffset;
            if (rowCenter < -mRowHeight || rowCenter > getHeight() + mRowHeight) continue;
            boolean middle = Math.abs(rowCenter - centerY) < mRowHeight / 2;
            mTextPaint.setColor(middle ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            canvas.drawText(String.valueOf(mData.get(index)), centerX, rowCenter + baseline, mTextPaint);
        }
    }
}
