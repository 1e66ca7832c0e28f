package com.youku.oneplayer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An invisible, empty view that keeps a layout's place in a layer until it is inflated, like a
 * ViewStub. inflate() puts the layout where the placeholder stands.
 */
public class ViewPlaceholder extends View {
    private final int mLayoutResource;

    public ViewPlaceholder(Context context, int layoutResource) {
        super(context);
        mLayoutResource = layoutResource;
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    public int getLayoutResource() {
        return mLayoutResource;
    }

    /**
     * Inflates the layout into the placeholder's parent at its index, with the layout root's own
     * layout params, and removes the placeholder. Throws IllegalStateException if the placeholder has no parent.
     */
    public View inflate() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            throw new IllegalStateException("ViewPlaceholder must have a parent");
        }
        View view = LayoutInflater.from(getContext()).inflate(mLayoutResource, parent, false);
        int index = parent.indexOfChild(this);
        parent.removeViewInLayout(this);
        parent.addView(view, index);
        return view;
    }
}
