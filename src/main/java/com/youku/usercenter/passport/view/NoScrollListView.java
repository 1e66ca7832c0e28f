/*
 * A ListView that lets its height grow past a non-exact parent limit, and that can report the
 * height needed to show every row. getTotalHeight adds list padding, each row's height and one
 * divider between each pair of rows. A visible row reports its current height. Any other row is
 * built fresh from the adapter and measured with the width spec saved by the last onMeasure.
 */
package com.youku.usercenter.passport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    /**
     * Saved by onMeasure; 0 until the list has been measured once.
     */
    private int widthMeasureSpec;

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getItemHeight(int position) {
        int itemHeight;

        int firstVisiblePos = getFirstVisiblePosition();
        int childCount = getChildCount();
        // Example: first visible 3 and position 5 give child 2.
        int childIndex = position - firstVisiblePos;
        if (childIndex >= 0 && childIndex < childCount) {
            itemHeight = getChildAt(childIndex).getHeight();
        } else {
            View view = getAdapter().getView(position, null, this);
            // A height spec of 0 is UNSPECIFIED, so the row takes its natural height.
            view.measure(widthMeasureSpec, 0);
            itemHeight = view.getMeasuredHeight();
        }
        return itemHeight;
    }

    public int getTotalHeight() {
        //自身高度 = 上下padding+item总高+分割线总高(如果有设置分割线)
        int topAndBottomPadding = getListPaddingTop() + getListPaddingBottom();
        int totalHeight = topAndBottomPadding;
        // An adapter must be set before calling this.
        int itemCount = getAdapter().getCount();
        int dividerHeight = getDividerHeight();
        for (int i = 0; i < itemCount; i++) {
            totalHeight += getItemHeight(i);
            if (i < itemCount - 1) {
                // Example: 3 rows of 50, divider 2 and padding 10 in all give 10 + 150 + 4 = 164.
                totalHeight += dividerHeight;
            }
        }
        return totalHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            // As in ExpandableLinearLayout, a non-exact height becomes a very large AT_MOST so the
            // list can measure all its rows.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        this.widthMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
