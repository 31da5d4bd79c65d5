// Stand-in for MagicIndicator's LinePagerIndicator: a line under the selected title that slides with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text only. */
    public static final int MODE_WRAP_CONTENT = 1;

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLine = new RectF();
    private final float mLineHeight;
    private int mMode = MODE_MATCH_EDGE;
    private List<Integer> mColors = new ArrayList<>();
    private List<View> mTitles = new ArrayList<>();
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        // Any int is stored and every value other than MODE_WRAP_CONTENT draws as MODE_MATCH_EDGE
        // in this stub, while MagicIndicator's setMode also offers MODE_EXACTLY and throws
        // IllegalArgumentException for other modes.
        mMode = mode;
        invalidate();
    }

    @Override
    public void onTitlesLaidOut(List<View> titles) {
        mTitles = titles;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mOffset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float left(View title) {
        return mMode == MODE_WRAP_CONTENT ? (title.getLeft() + title.getRight() - textWidth(title)) / 2f : title.getLeft();
    }

    private float right(View title) {
        return mMode == MODE_WRAP_CONTENT ? (title.getLeft() + title.getRight() + textWidth(title)) / 2f : title.getRight();
    }

    private static float textWidth(View title) {
        if (title instanceof TextView) {
            TextView textView = (TextView) title;
            return Math.min(textView.getPaint().measureText(textView.getText().toString()), title.getWidth());
        }
        return title.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTitles.isEmpty() || mPosition < 0 || mPosition >= mTitles.size()) return;
        View from = mTitles.get(mPosition);
        View to = mPosition + 1 < mTitles.size() ? mTitles.get(mPosition + 1) : from;
        mLine.left = left(from) + (left(to) - left(from)) * mOffset;
        mLine.right = right(from) + (right(to) - right(from)) * mOffset;
        mLine.bottom = getHeight();
        mLine.top = mLine.bottom - mLineHeight;
        if (!mColors.isEmpty()) {
            int fromColor = mColors.get(mPosition % mColors.size());
            int toColor = mColors.get((mPosition + 1) % mColors.size());
            mPaint.setColor((Integer) EVALUATOR.evaluate(mOffset, fromColor, toColor));
        }
        // This stub draws a plain rectangle 3dp high at the bottom edge, while MagicIndicator's
        // LinePagerIndicator draws a rounded rectangle whose height, offset and corner radius
        // callers can set.
        canvas.drawRect(mLine, mPaint);
    }
}
