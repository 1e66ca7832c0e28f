/*
 * Draws outlined text by pairing this TextView with a private second TextView that is never added
 * to the view tree. The second view copies this view's text, measure specs and bounds and uses a
 * stroke paint. It is drawn first, so the normal fill text lands on top of its outline.
 */
package com.youku.player2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.oneplayer.res.R;

public class StrokeTextView extends TextView {
    private TextView strokeView = null;

    public StrokeTextView(Context context) {
        super(context);
        strokeView = new TextView(context);
        applyStrokeStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);
        applyStrokeStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The stroke view gets the same attributes, so its font size and initial text match this
        // view's before the stroke style is applied.
        strokeView = new TextView(context, attrs, defStyle);
        applyStrokeStyle();
    }

    public void applyStrokeStyle() {
        TextPaint paint = strokeView.getPaint();
        paint.setStrokeWidth(getResources().getDimension(R.dimen.subtitle_stroke_width));  //描边宽度
        paint.setStyle(Paint.Style.STROKE);   //描边种类
        //set this text color as border color
        strokeView.setTextColor(this.getResources().getColor(R.color.watermark_border_text));
        // Gravity is copied only here and in setStroke; later gravity changes on this view are not
        // mirrored.
        strokeView.setGravity(getGravity());
    }

    public void setStroke(float strokeWidth, int strokeColor) {
        if (strokeView != null) {
            TextPaint paint = strokeView.getPaint();
            paint.setStrokeWidth(strokeWidth);  //描边宽度
            paint.setStyle(Paint.Style.STROKE);   //描边种类
            strokeView.setTextColor(strokeColor);
            strokeView.setGravity(getGravity());
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = strokeView.getText();
        // Text is synced only at measure time; the invalidate redraws with the copied text.
        if (tt == null || !tt.equals(this.getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gives the stroke view the same size so that its text wraps and aligns like the fill.
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //描绘外层
        strokeView.draw(canvas);
        //描绘内层
        super.onDraw(canvas);
    }
}
