package com.youku.oneplayer.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;

/**
 * A plugin view whose layout is inflated only when first needed. Construction puts a
 * ViewPlaceholder into the named layer; inflate() (or the first show()) replaces it by the layout,
 * then calls onInflate(View) and the OnInflateListener. Until then the widgets of subclasses are
 * null, so they check isInflated() first.
 */
public class LazyInflatedView {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected View mInflatedView;
    protected boolean isInflated;

    private final int mLayoutRes;
    private ViewPlaceholder mPlaceholder;
    private OnInflateListener mOnInflateListener;

    public LazyInflatedView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        this(context, layerManager, layerId, 0);
    }

    public LazyInflatedView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId, int layoutRes) {
        mContext = context;
        mLayoutRes = layoutRes;
        mPlaceholder = onCreateView(context);
        try {
            ViewGroup layer = layerManager.getLayerById(layerId, context).getUIContainer();
            layer.addView(mPlaceholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (LMLayerDataSourceException e) {
            Log.e(TAG, "no layer " + layerId + ": " + e.getMessage());
        }
    }

    /**
     * The placeholder that stands for the layout; subclasses that pass no layout to the
     * constructor name it here.
     */
    public ViewPlaceholder onCreateView(Context context) {
        return new ViewPlaceholder(context, mLayoutRes);
    }

    /**
     * Called once, right after the layout was inflated.
     */
    protected void onInflate(View view) {
    }

    public void setOnInflateListener(OnInflateListener listener) {
        mOnInflateListener = listener;
    }

    public boolean isInflated() {
        return isInflated;
    }

    /**
     * Does nothing once inflated, or while the placeholder is in no layer.
     */
    public void inflate() {
        if (isInflated || mPlaceholder.getParent() == null) {
            return;
        }
        mInflatedView = mPlaceholder.inflate();
        isInflated = true;
        onInflate(mInflatedView);
        if (mOnInflateListener != null) {
            mOnInflateListener.onInflate();
        }
    }

    /**
     * Inflates first if needed, then makes the view visible.
     */
    public void show() {
        inflate();
        setVisibility(mInflatedView, View.VISIBLE);
    }

    public void hide() {
        setVisibility(mInflatedView, View.GONE);
    }

    public boolean isShow() {
        return isInflated && mInflatedView.getVisibility() == View.VISIBLE;
    }

    public View getInflatedView() {
        return mInflatedView;
    }

    /**
     * The inflated view, or the placeholder before inflation.
     */
    public View getView() {
        return isInflated ? mInflatedView : mPlaceholder;
    }

    public Context getContext() {
        return mContext;
    }

    public void setPresenter(BasePresenter presenter) {
    }

    protected void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
