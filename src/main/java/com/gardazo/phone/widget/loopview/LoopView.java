/*
 * Keeps one scroll value, offset, in pixels from initPosition: drags add to it through scrollBy,
 * flings hand it to the Scroller, and computeScroll copies the Scroller's position back each
 * frame. When a gesture or animation ends, settle rounds offset to whole rows, animates there if
 * it is a pixel or more away, and on the next finish sets selectedItem and tells the listener.
 * onDraw turns offset into rows and indexAt into items, wrapping indices while looping.
 */
package com.gardazo.phone.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the item in the middle row is the selected one. Dragging or flinging
 * turns the wheel, which then settles on the nearest item and tells the listener. By default the
 * wheel loops round; setNotLoop stops it at the first and last items.
 */
public class LoopView extends View {
    /**
     * Rows in the view height; onDraw paints one more row above and below so items slide in.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    /**
     * The item that offset 0 refers to; the selection is this plus the rounded row count.
     */
    private int initPosition;
    /** Scroll offset in pixels from item initPosition; positive turns towards later items. */
    private float offset;
    private int selectedItem;
    private LoopViewListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(15 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextSize(17 * density);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling or settle, so the finger takes over at the
                // current offset.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current one, so dragging up is positive
                // and turns towards later items.
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated so an upward fling raises offset; minOffset and maxOffset
                // keep a non-looping wheel within the list.
                scroller.fling(0, (int) offset, 0, (int) -velocityY, 0, 0, minOffset(), maxOffset());
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setListener(LoopViewListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items != null ? items : new ArrayList<String>();
        offset = 0;
        // Keeps initPosition a valid index, e.g. 7 with 4 items becomes 3; an empty list gives 0.
        initPosition = Math.min(initPosition, Math.max(0, this.items.size() - 1));
        selectedItem = initPosition;
        invalidate();
    }

    /** Shows item position in the middle without telling the listener. */
    public void setInitPosition(int position) {
        if (position < 0) {
            position = 0;
        }
        // Clamped above only when there are items; setItems clamps it later.
        if (!items.isEmpty() && position >= items.size()) {
            position = items.size() - 1;
        }
        // Stops an animation that would otherwise settle from the old offset and overwrite this
        // selection.
        scroller.forceFinished(true);
        initPosition = position;
        offset = 0;
        selectedItem = position;
        invalidate();
    }

    /** Moves item position to the middle and tells the listener. */
    public void setCurrentPosition(int position) {
        setInitPosition(position);
        notifySelected();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    private float itemHeight() {
        // A 250-px view gives 50-px rows; before layout, twice the centre text size is used.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : centerPaint.getTextSize() * 2;
    }

    private int minOffset() {
        // Looping takes half the int range so offset math cannot overflow; otherwise the wheel
        // reaches item 0, e.g. initPosition 3 with 50-px rows gives -150.
        return loop ? Integer.MIN_VALUE / 2 : (int) (-initPosition * itemHeight());
    }

    private int maxOffset() {
        // E.g. 10 items, initPosition 3 and 50-px rows give 300, the offset of item 9.
        return loop ? Integer.MAX_VALUE / 2 : (int) ((items.size() - 1 - initPosition) * itemHeight());
    }

    private void scrollBy(float dy) {
        offset = Math.max(minOffset(), Math.min(maxOffset(), offset + dy));
        invalidate();
    }

    private int indexAt(int step) {
        int n = items.size();
        int index = initPosition + step;
        if (loop) {
            // The double modulo keeps negative steps in range, e.g. 10 items, initPosition 1, step
            // -3 gives -2, then 8; without looping onDraw skips out-of-range indices.
            index = ((index % n) + n) % n;
        }
        return index;
    }

    private void settle() {
        if (items.isEmpty()) {
            return;
        }
        float h = itemHeight();
        // E.g. offset 130 over 50-px rows is 2.6 rows, rounded to step 3 with target 150.
        int step = Math.round(offset / h);
        float target = step * h;
        // startScroll moves in whole pixels, so the animated offset can stop short of a fractional
        // target; under a pixel away it snaps instead of animating again.
        if (Math.abs(target - offset) >= 1) {
            scroller.startScroll(0, (int) offset, 0, (int) (target - offset), 200);
            postInvalidateOnAnimation();
            return;
        }
        offset = target;
        invalidate();
        // With step 3 and initPosition 2 on 10 items, item 5 is selected.
        selectedItem = indexAt(step);
        notifySelected();
    }

    private void notifySelected() {
        if (listener != null && !items.isEmpty()) {
            listener.onItemSelected(selectedItem);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // Keeps parent views from taking the vertical drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Settles here only if no fling started; a running fling settles from computeScroll when
        // it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
            // The end of a fling starts the settle; the end of a settle animation selects the
            // item.
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height, five rows of twice the centre text size.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (centerPaint.getTextSize() * 2 * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // floor gives the row below for negative offsets, e.g. offset -30 with 50-px rows gives
        // base -1 and shift 20.
        int base = (int) Math.floor(offset / h);
        float shift = offset - base * h;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int step = base + i;
            int index = indexAt(step);
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float rowCenter = centerY + i * h - shift;
            // The row within half a row of the centre uses the larger black paint.
            boolean center = Math.abs(rowCenter - centerY) < h / 2;
            Paint paint = center ? centerPaint : textPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent centres the text on its row.
            canvas.drawText(items.get(index), x, rowCenter - (fm.ascent + fm.descent) / 2, paint);
        }
        // Two lines frame the middle row.
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
    }
}
