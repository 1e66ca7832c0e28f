/*
 * Draws a soft shadow behind its children by painting a transparent rectangle or circle whose
 * paint carries a shadow layer. onMeasure measures once and insets a shadow rectangle from the
 * measured size on each side flagged in shadowSide. It pushes the rectangle further in on the
 * right and bottom by the x and y offsets, then sets matching padding and measures again so the
 * children fit inside that rectangle. onDraw then paints the shape with a paint rebuilt from the
 * current shadow fields. Values come from XML attributes and can be changed later through the
 * setters.
 */
package com.gardazo.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.gardazo.phone.GardazoStyles;

/**
 * note： 投影布局
 * 其中 shadow_side 可以是多个边的标志位组合，使用 | 连接
 */
public class ShadowLayout extends RelativeLayout{
    /**
     * Each side flag occupies its own hex digit (0x1, 0x10, 0x100, 0x1000), so flags combine with
     * |, and SHADOW_SIDE_ALL equals 0x1111.
     */
    public static final int SHADOW_SIDE_LEFT = 0x1;
    public static final int SHADOW_SIDE_TOP = 0x1 << 4;
    public static final int SHADOW_SIDE_RIGHT = 0x1 << 8;
    public static final int SHADOW_SIDE_BOTTOM = 0x1 << 12;
    public static final int SHADOW_SIDE_ALL = 0x1 | 0x1 << 4 | 0x1 << 8 | 0x1 << 12;

    public static final int SHADOW_SHAPE_RECT = 0x1;
    public static final int SHADOW_SHAPE_CIRCLE = 0x1 << 4;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF shadowRect = new RectF();
    private int shadowColor = 0;
    private float shadowRadius = 0f;
    private float shadowDx = 0f;
    private float shadowDy = 0f;
    private int shadowSide = SHADOW_SIDE_ALL;
    private int shadowShape = SHADOW_SHAPE_RECT;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Padding uses the radius truncated to int while the rectangle uses the exact float; e.g.
        // a 10.6 radius insets the rectangle by 10.6 but pads the children by 10.
        int radius = (int) shadowRadius;
        float newRectLeft = 0;
        float newRectRight = getMeasuredWidth();
        float newRectTop = 0;
        float newRectBottom = getMeasuredHeight();
        getWidth();


        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        // Each flag test is independent; a side without its flag keeps the edge of the measured
        // bounds and zero padding.
        if ((shadowSide & SHADOW_SIDE_LEFT) == SHADOW_SIDE_LEFT) {
            newRectLeft = shadowRadius;
            paddingLeft = radius;
        }

        if ((shadowSide & SHADOW_SIDE_TOP) == SHADOW_SIDE_TOP) {
            newRectTop = shadowRadius;
            paddingTop = radius;
        }

        if ((shadowSide & SHADOW_SIDE_RIGHT) == SHADOW_SIDE_RIGHT) {
            newRectRight = getMeasuredWidth() - shadowRadius;
            paddingRight = radius;
        }

        if ((shadowSide & SHADOW_SIDE_BOTTOM) == SHADOW_SIDE_BOTTOM) {
            newRectBottom = getMeasuredHeight() - shadowRadius;
            paddingBottom = radius;
        }

        // Worked example: measured 200x100, radius 10, all sides, dx 0 and dy 4 give the rectangle
        // (10, 10, 190, 86) and padding left 10, top 10, right 10, bottom 14.
        if (shadowDy != 0) {
            newRectBottom = newRectBottom - shadowDy;
            paddingBottom = paddingBottom + (int) shadowDy;
        }

        if (shadowDx != 0) {
            newRectRight = newRectRight - shadowDx;
            paddingRight = paddingRight + (int) shadowDx;
        }

        shadowRect.left = newRectLeft;
        shadowRect.right = newRectRight;
        shadowRect.top = newRectTop;
        shadowRect.bottom = newRectBottom;

        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // The second pass measures the children again with the new padding applied.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is rebuilt on every draw, so changes made through the setters appear without
        // further bookkeeping.
        updatePaint();

        if (shadowShape == SHADOW_SHAPE_RECT) {
            canvas.drawRect(shadowRect, paint);
        } else if (shadowShape == SHADOW_SHAPE_CIRCLE) {
            // The circle is centered in the shadow rectangle with a radius of half its shorter
            // side; e.g. a 180x76 rectangle gives a radius of 38.
            canvas.drawCircle(shadowRect.centerX(), shadowRect.centerY(), Math.min(shadowRect.width(), shadowRect.height()) / 2, paint);
        }
    }

    /**
     * 设置阴影颜色
     * @param shadowColor
     */
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // postInvalidate queues a redraw and may be called off the UI thread.
        requestLayout();
        postInvalidate();
    }

    /**
     * 设置阴影宽度
     * @param shadowRadius
     */
    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        // Layout is requested as well as a redraw, because the size-dependent rectangle and
        // padding are only recomputed in onMeasure.
        requestLayout();
        postInvalidate();
    }

    private void initAttributes(AttributeSet attrs) {
        // A software layer lets the shadow layer set on the paint render for drawRect and
        // drawCircle; setWillNotDraw(false) makes this ViewGroup run onDraw at all.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        TypedArray typedArray =  getContext().obtainStyledAttributes(attrs, GardazoStyles.styleable.ShadowLayout);
        if (typedArray != null) {
            // 属性下标：0 颜色，1 半径，2 dx，3 dy，4 形状，5 边
            shadowColor = typedArray.getColor(0, getContext().getResources().getColor(android.R.color.black));
            shadowRadius = typedArray.getDimension(1, 0f);
            shadowDx = typedArray.getDimension(2, 0f);
            shadowDy = typedArray.getDimension(3, 0f);
            // Defaults when an attribute is absent: black color, zero radius and offsets, all four
            // sides, and rectangle shape.
            shadowSide = typedArray.getInt(5, SHADOW_SIDE_ALL);
            shadowShape = typedArray.getInt(4, SHADOW_SHAPE_RECT);

            typedArray.recycle();
        }

        updatePaint();
    }

    private void updatePaint() {
        paint.reset();
        paint.setAntiAlias(true);
        // The fill is transparent, so only the shadow cast by the shape is visible.
        paint.setColor(Color.TRANSPARENT);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }
}
