/*
 * Lets the user pick one portrait from a horizontal list of image URLs passed in the arguments,
 * marking the current choice with an overlay layer. onAttach reads the URLs and the default index
 * and dismisses on bad input. onCreateDialog then builds the RecyclerView with
 * PortraitSelectAdapter and PortraitSpacingDecoration. Tapping an item moves the selection,
 * rebinds the old and new rows, reports the index to the activity through PortraitSelectListener
 * and closes the dialog 250 ms later. The cancel text goes through onCloseRequested.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.common.ImageLoader2;

import java.util.List;

/**
 * 头像选择对话框
 */
public class PortraitSelectDialog extends BaseDialogFragment implements View.OnClickListener {
    
    private List<String> portraitUrls;
    private RecyclerView portraitList;
    private TextView cancelButton;
    /**
     * Defaults to 0 when the argument is absent, and a negative value makes onAttach dismiss. A
     * value at or past the end of the list is not rejected; no row starts marked in that case.
     */
    private int defaultSelectedIndex;
    
    protected void initViews(Dialog dialog) {
        portraitList = (RecyclerView) dialog.findViewById(R.id.passport_portrait_select_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        portraitList.setLayoutManager(layoutManager);
        PortraitSelectAdapter portraitSelectAdapter = new PortraitSelectAdapter(
                getActivity(),
                portraitUrls,
                R.layout.passport_merge_portrait_select_item,
                defaultSelectedIndex
        );
        portraitList.setAdapter(portraitSelectAdapter);
        portraitList.addItemDecoration(new PortraitSpacingDecoration(getResources()));
        cancelButton = (TextView) dialog.findViewById(R.id.passport_portrait_select_cancel);
        cancelButton.setOnClickListener(this);
    }
    
    /**
     * Posting on the list view with a 250 ms delay lets the rows rebound by notifyItemChanged
     * redraw before the dialog closes.
     */
    private void dismissDelayed() {
        portraitList.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 250);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args == null) {
            dismiss();
            return;
        }
        portraitUrls = args.getStringArrayList("portrait_urls");
        defaultSelectedIndex = args.getInt("portrait_default_selected_index", 0);
        // A missing or empty list, or a negative index, dismisses the dialog.
        if (portraitUrls == null || portraitUrls.size() < 1 || defaultSelectedIndex < 0) {
            dismiss();
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            onCloseRequested();
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.passport_merge_portrait_select);
        dialog.setCanceledOnTouchOutside(false);
        // Keeps initViews from running without URLs, since the adapter constructor throws on a
        // null or empty list.
        if (portraitUrls != null && portraitUrls.size() > 0) {
            initViews(dialog);
        }
        return dialog;
    }
    
    public interface PortraitSelectListener {
        void onPortraitSelected(int portraitIndex);
    }
    
    /**
     * Keeps the selection in selectedIndex and marks it by wrapping a row's drawable in a
     * two-layer LayerDrawable, with passport_merge_portrait_selector on top. Rows that lose the
     * selection get their bottom layer back.
     */
    private class PortraitSelectAdapter extends RecyclerView.Adapter {
        
        private Context context;
        private List<String> portraitUrls;
        private LayoutInflater inflater;
        
        @LayoutRes
        private int layoutRes;
        
        private int selectedIndex = -1;
        
        /**
         * Rejects a null context or an empty list. onCreateDialog skips building views on an empty
         * list, so this point is not reached then.
         */
        public PortraitSelectAdapter(Context context, List<String> portraitUrls, @LayoutRes int layoutRes, int defaultSelectedIndex) {
            if (context == null || portraitUrls == null || portraitUrls.size() == 0) {
                throw new IllegalArgumentException("Input params for PortraitSelectAdapter constructor is illegal");
            }
            this.context = context;
            this.portraitUrls = portraitUrls;
            inflater = LayoutInflater.from(context);
            this.layoutRes = layoutRes;
            selectedIndex = defaultSelectedIndex;
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }
        
        public PortraitViewHolder inflateViewHolder(ViewGroup root, int viewType) {
            return PortraitViewHolder.create(inflater, root, layoutRes);
        }
        
        @Override
        public int getItemCount() {
            return portraitUrls.size();
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPortrait((PortraitViewHolder) holder, position);
        }
        
        public void bindPortrait(final PortraitViewHolder holder, final int position) {
            ImageView portraitView = holder.getView(R.id.passport_portrait_item);
            
            // 清除复用视图上残留的选中图层
            Drawable drawable = portraitView.getDrawable();
            // A recycled row may still hold the layered drawable from an earlier selected
            // position. Clearing it first stops the check below from mistaking that old drawable
            // for this row's state.
            if (drawable != null && drawable instanceof LayerDrawable) {
                portraitView.setImageDrawable(null);
            }
            
            ImageLoader2.getInstance().loadImage(portraitView, portraitUrls.get(position));
            
            // Whatever drawable the view holds once loadImage returns is what gets wrapped or
            // unwrapped here.
            synchronized (portraitView) {
                Drawable layerDrawable = portraitView.getDrawable();
                // Example: with selectedIndex 1, binding position 1 with a loaded image gives
                // layers [image, selector]; if the view has no drawable yet,
                // passport_auth_portrait_default fills the bottom layer. Binding position 0 while
                // it still shows a LayerDrawable puts back that drawable's layer 0.
                if (position == selectedIndex) {
                    if (layerDrawable == null || !(layerDrawable instanceof LayerDrawable)) {
                        Resources resources = context.getResources();
                        Drawable[] layers = new Drawable[2];
                        layers[0] = layerDrawable == null ? resources.getDrawable(R.drawable.passport_auth_portrait_default) : layerDrawable;
                        layers[1] = resources.getDrawable(R.drawable.passport_merge_portrait_selector);
                        LayerDrawable selectedDrawable = new LayerDrawable(layers);
                        portraitView.setImageDrawable(selectedDrawable);
                    }
                } else {
                    if (layerDrawable != null && layerDrawable instanceof LayerDrawable) {
                        LayerDrawable selectedDrawable = (LayerDrawable) layerDrawable;
                        if (selectedDrawable.getNumberOfLayers() > 0) {
                            portraitView.setImageDrawable(selectedDrawable.getDrawable(0));
                        }
                    }
                }
            }
            
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with row 0 selected, tapping row 2 saves 0, sets selectedIndex to 2
                    // and rebinds rows 0 and 2. Row 0 loses the overlay, row 2 gains it, and the
                    // listener gets 2. Tapping the already selected row skips all of this.
                    if (position != selectedIndex) {
                        int lastSelectedIndex = selectedIndex;
                        selectedIndex = position;
                        notifyItemChanged(lastSelectedIndex);
                        notifyItemChanged(selectedIndex);
                        Activity activity = getActivity();
                        if (activity != null && activity instanceof PortraitSelectListener) {
                            ((PortraitSelectListener) activity).onPortraitSelected(position);
                        }
                    }
                    // The delayed close runs on every tap, including a tap on the row that was
                    // already selected.
                    dismissDelayed();
                }
            });
        }
    }
    
    /**
     * getView caches findViewById results in a SparseArray keyed by id, so later binds of the same
     * holder skip the search. The returned view is an unchecked cast to the caller's type, so a
     * wrong type fails with ClassCastException where the result is used.
     */
    private static class PortraitViewHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> views = new SparseArray<>();
        
        public PortraitViewHolder(View itemView) {
            super(itemView);
        }
        
        public static PortraitViewHolder create(LayoutInflater inflater, ViewGroup root, int layoutRes) {
            View itemView = inflater.inflate(layoutRes, root, false);
            return new PortraitViewHolder(itemView);
        }
        
        public <T extends View> T getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }
    }
    
    private static class PortraitSpacingDecoration extends RecyclerView.ItemDecoration {
        
        private Resources resources;
        
        public PortraitSpacingDecoration(Resources resources) {
            this.resources = resources;
        }
        
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets the padding on its left and right and none above or below. Neighbours
            // therefore sit two paddings apart, and the list's ends sit one padding from the
            // edges; with 8 px padding, items are 16 px apart.
            outRect.set(
                    resources.getDimensionPixelSize(R.dimen.passport_merge_portrait_select_padding),
                    0,
                    resources.getDimensionPixelSize(R.dimen.passport_merge_portrait_select_padding),
                    0
            );
        }
    }
}
