/*
 * Lays the sections out top to bottom inside the padding, each taking contentHeight × weight /
 * totalWeight. Both onDraw and sectionAt rebuild that layout from the sections the same way, so a
 * drawn section and a touched one match. highlightSection changes only through
 * showSectionHighlight, so a touch reports a section without drawing it as current. touchSection
 * remembers the section last reported in the current gesture.
 */
package com.dravabex.seller.view.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dravabex.common.base.Constants;

/**
 * Vertical index bar of a list (A–Z). Each section gets a share of the height by its weight; the
 * highlighted section is drawn on a filled circle. Touching a section reports it to the
 * ScrollerListener: onSectionClicked on touch down, onScrollPositionChanged while dragging onto
 * another section. Without an adapter the sections are Constants.letters, each of weight 1.
 */
public class BubbleScroller extends View {

    /**
     * Colour of the titles that are not highlighted; the highlighted title is drawn white over the
     * bubble.
     */
    private static final int TEXT_COLOR = Color.parseColor("#999999");
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#4A78FF");

    private SectionScrollAdapter sectionScrollAdapter;
    private ScrollerListener scrollerListener;
    private int highlightSection = -1;
    private int touchSection = -1;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleScroller(Context context) {
        this(context, null);
    }

    public BubbleScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 11 sp, so the titles follow the user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        bubblePaint.setColor(HIGHLIGHT_COLOR);
    }

    public void setSectionScrollAdapter(SectionScrollAdapter sectionScrollAdapter) {
        this.sectionScrollAdapter = sectionScrollAdapter;
        invalidate();
    }

    public void setScrollerListener(ScrollerListener scrollerListener) {
        this.scrollerListener = scrollerListener;
    }

    /**
     * Draws the section at this index as the current one; an index outside the sections clears it.
     */
    public void showSectionHighlight(int section) {
        highlightSection = section;
        invalidate();
    }

    private int getSectionCount() {
        return sectionScrollAdapter == null ? Constants.letters.length : sectionScrollAdapter.getSectionCount();
    }

    private String getSectionTitle(int section) {
        return sectionScrollAdapter == null ? Constants.letters[section] : sectionScrollAdapter.getSectionTitle(section);
    }

    private int getSectionWeight(int section) {
        // Negative weights are clamped to zero, so such a section gets no height and cannot shrink
        // the others' share.
        return sectionScrollAdapter == null ? 1 : Math.max(sectionScrollAdapter.getSectionWeight(section), 0);
    }

    private int getTotalWeight() {
        int total = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            total += getSectionWeight(i);
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getSectionCount();
        int totalWeight = getTotalWeight();
        // Guards the divisions by totalWeight below; with no sections or all weights zero, nothing
        // is drawn.
        if (count == 0 || totalWeight == 0) {
            return;
        }
        float top = getPaddingTop();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The bubble's radius is 0.8 × the text size but no more than half the view's width; e.g.
        // a 30 px text size gives 24 px unless the view is under 48 px wide.
        float radius = Math.min(getWidth() / 2f, textPaint.getTextSize() * 0.8f);
        for (int i = 0; i < count; i++) {
            float height = contentHeight * getSectionWeight(i) / totalWeight;
            float centerY = top + height / 2f;
            // An index outside 0..count-1 matches no i, which is how a highlight is cleared.
            if (i == highlightSection) {
                canvas.drawCircle(centerX, centerY, radius, bubblePaint);
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(TEXT_COLOR);
            }
            // Centres the text on centerY: ascent is negative, so with ascent -22 and descent 6
            // the baseline goes 8 px below centerY.
            canvas.drawText(getSectionTitle(i), centerX, centerY - (fm.ascent + fm.descent) / 2f, textPaint);
            top += height;
        }
    }

    /**
     * The section under y, clamped to the first and last section; -1 when there are none.
     */
    private int sectionAt(float y) {
        int count = getSectionCount();
        int totalWeight = getTotalWeight();
        if (count == 0 || totalWeight == 0) {
            return -1;
        }
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float bottom = getPaddingTop();
        for (int i = 0; i < count; i++) {
            bottom += contentHeight * getSectionWeight(i) / totalWeight;
            if (y < bottom) {
                return i;
            }
        }
        // Reached when y is at or below the last boundary; with 400 px of content, no padding and
        // four weight-1 sections the bounds are 100, 200, 300 and 400, so y 250 gives 2, y -10
        // gives 0 and y 450 gives 3.
        return count - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int section = sectionAt(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag until up or cancel releases
                // it.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchSection = section;
                if (section >= 0 && scrollerListener != null) {
                    // Reported on every touch down, even when it hits the section of the previous
                    // gesture.
                    scrollerListener.onSectionClicked(section);
                }
                // Claiming the down is what brings the following move and up events to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves within one section report nothing; only a change of section does.
                if (section >= 0 && section != touchSection) {
                    touchSection = section;
                    if (scrollerListener != null) {
                        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
                        // The finger's share of the padded height, clamped to 0..1; with 400 px of
                        // content and 10 px top padding, y 210 gives 0.5.
                        float percent = contentHeight <= 0 ? 0 : (event.getY() - getPaddingTop()) / contentHeight;
                        scrollerListener.onScrollPositionChanged(Math.max(0f, Math.min(1f, percent)), section);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                touchSection = -1;
                return true;
            default:
                // Other actions, such as a second pointer, go to View's default handling.
                return super.onTouchEvent(event);
        }
    }
}
