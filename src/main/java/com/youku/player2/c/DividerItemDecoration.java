/*
 * Draws a divider drawable beside each visible RecyclerView child and reserves room for it through
 * item offsets. In VERTICAL mode a horizontal strip is drawn under each child, and in HORIZONTAL
 * mode a vertical strip is drawn to the right of each child. The constructor reads the theme's
 * list divider and checks the orientation. After that, getItemOffsets makes the gap and onDraw
 * paints into it, choosing its draw method by the stored orientation.
 */
package com.youku.player2.c;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A one-entry attribute array, so the theme's list divider is at index 0 of the returned
     * TypedArray.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Drawable divider;
    private int dividerWidth;
    private int dividerHeight;
    private int orientation;

    /**
     * The orientation is validated before the drawable width is read, so a bad value throws first.
     * The height starts at 1 px whatever the drawable's own size.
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
     * Both thickness fields take the same value, so width 3 gives a 3 px strip and a 3 px offset
     * in either orientation.
     */
    public void setDivider(Drawable divider, int width) {
        this.divider = divider;
        this.dividerWidth = width;
        this.dividerHeight = width;
    }

    /**
     * Only 0 or 1 passes; any other value throws and leaves the previous orientation in place.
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
     * Each strip spans the parent's padded width and begins just past the child's bottom margin.
     * For example, child bottom 200, margin 8 and height 1 give a strip from 208 to 209.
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
     * The same scheme on the other axis: the strip fills the padded height and starts after the
     * child's right margin.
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
     * Space is added only on the trailing edge (bottom or right) of each item, never before the
     * first one.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if(orientation == VERTICAL)
            outRect.set(0, 0, 0, dividerHeight);
        else
            outRect.set(0, 0, dividerWidth, 0);
    }
}
