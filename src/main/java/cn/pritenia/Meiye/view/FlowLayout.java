/*
 * Lays children out in rows from left to right, starting a new row when the next child would pass
 * the available width. onMeasure measures each visible child and computes one shared row height:
 * the tallest child plus its vertical margin, across all rows. It stores that height in a field,
 * and onLayout replays the same wrap rule with the stored height, so onLayout depends on onMeasure
 * having run first. Unless added with FlowLayoutParams directly, a child gets FlowLayoutParams(1,
 * 1), ignoring XML attributes and other param types.
 */
package cn.pritenia.Meiye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
    /**
     * Height given to every row, written by onMeasure and read by onLayout.
     */
    private int lineHeight;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width must be bounded, because its size is the wrap limit for the rows.
        assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        final int count = getChildCount();
        int lineHeight = 0;

        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int childHeightMeasureSpec;
        // Under an AT_MOST height, children may use up to the available height; under EXACTLY or
        // UNSPECIFIED they are measured without a height bound.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
                // Each child is asked to fit within the row width.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), childHeightMeasureSpec);
                final int childw = child.getMeasuredWidth();
                // A running maximum over all children, not per row, so one tall child makes every
                // row that tall.
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.verticalMargin);

                // Example with no padding, width 100, children 40px wide and margin 1: xpos goes
                // 0, 41, 82. The third child at 82 would end at 122, so it wraps to xpos 0 and
                // ypos grows by lineHeight.
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += lineHeight;
                }

                xpos += childw + lp.horizontalMargin;
            }
        }
        this.lineHeight = lineHeight;

        int actHeight;
        // Content height is ypos plus one row: with children 20px tall and vertical margin 1, two
        // rows give 21 + 21 = 42. UNSPECIFIED reports that value, AT_MOST caps it at the available
        // height, and EXACTLY uses the available height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            actHeight = ypos + lineHeight;

        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (ypos + lineHeight < height) {
                actHeight = ypos + lineHeight;
            } else {
                actHeight = height;
            }
        } else {
            actHeight = height;
        }


        // The width reported takes the padding back in, as the children are placed inside it.
        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), actHeight);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Margins of 1px horizontally and vertically; the 0x0 size passed to the superclass is not
        // read by this class.
        return new FlowLayoutParams(1, 1);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // A child added with other params is given the default ones below, so the casts in
        // measure and layout always hold.
        return p instanceof FlowLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Both generate methods ignore what they are given, so XML layout attributes and converted
        // params all end up as the default.
        return generateDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return generateDefaultLayoutParams();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        final int width = right - left - getPaddingLeft() - getPaddingRight();
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childw = child.getMeasuredWidth();
                final int childh = child.getMeasuredHeight();
                final FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
                // The same wrap rule and width as onMeasure, so the rows end up where they were
                // measured.
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += lineHeight;
                }
                // Children are placed at their measured size; the vertical margin affects only row
                // spacing, through lineHeight.
                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                xpos += childw + lp.horizontalMargin;
            }
        }
    }

    public static class FlowLayoutParams extends ViewGroup.LayoutParams {
        public final int horizontalMargin;
        public final int verticalMargin;

        /**
         * Pixel values: the horizontal one is added after each child across a row, the vertical
         * one to the row height.
         */
        public FlowLayoutParams(int horizontalMargin, int verticalMargin) {
            super(0, 0);
            this.horizontalMargin = horizontalMargin;
            this.verticalMargin = verticalMargin;
        }
    }
}
