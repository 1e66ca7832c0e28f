/*
 * Paints list dividers for RecyclerView rows and pads each item so the divider has space.
 * QualityView adds one of these in VERTICAL mode to its quality list. The theme's listDivider is
 * loaded once at construction. Orientation picks both the offset edge in getItemOffsets and the
 * draw routine used by onDraw. setDivider can later swap the drawable and thickness.
 */
package com.youku.player2.plugin.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Index 0 of the styled attributes returned for this array holds the list divider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private Drawable divider;
    private int dividerWidth;
    private int dividerHeight;
    private int orientation;

    /**
     * The TypedArray is recycled right after the drawable is taken. setOrientation runs before
     * getIntrinsicWidth, so an invalid orientation throws first. dividerHeight is fixed at 1 until
     * setDivider is called.
     */
    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
        dividerWidth=divider.getIntrinsicWidth();
        dividerHeight = 1;
    }

    /**
     * One value sets both dimensions; for example, 2 yields a 2 px divider and 2 px gap.
     */
    public void setDivider(Drawable divider, int width) {
        this.divider = divider;
        this.dividerWidth = width;
        this.dividerHeight = width;
    }

    /**
     * Values other than HORIZONTAL and VERTICAL raise IllegalArgumentException without changing
     * state.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL)
            throw new IllegalArgumentException("invalid orientation");

        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == VERTICAL)
            drawVertical(c, parent);
        else
            drawHorizontal(c, parent);
    }

    /**
     * Left and right come from the parent's padding. Top is the child's bottom plus its bottom
     * margin, and the strip is dividerHeight tall, so bottom 50 with margin 0 draws rows 50 to 51.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Top and bottom come from the parent's padding. The strip starts at the child's right edge
     * plus its right margin.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Only the bottom or right side of each item grows, so the first item gets no leading gap.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if(orientation == VERTICAL)
            outRect.set(0, 0, 0, dividerHeight);
        else
            outRect.set(0, 0, dividerWidth, 0);
    }
}
