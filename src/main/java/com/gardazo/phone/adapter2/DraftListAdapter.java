/*
 * Lists drafts (UploadObjectInfo) in a RecyclerView and reports taps through
 * VsListAdapter.ItemActionListener, so one listener type serves both lists. Its holder looks up
 * the same view ids as VsListAdapter's rows, inside its own draft layout. Creation and binding go
 * through inflateViewHolder and bindItem, and setDrafts swaps the list and redraws. Video drafts
 * (content type 1) show a thumbnail that Glide loads from the local video file. Other drafts show
 * a description line in its place.
 */
package com.gardazo.phone.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gardazo.phone.R;
import com.gardazo.phone.result.UploadObjectInfo;
import com.gardazo.phone.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

public class DraftListAdapter extends RecyclerView.Adapter<DraftListAdapter.DraftViewHolder> {

    private Context context;

    private ArrayList<UploadObjectInfo> drafts;

    /**
     * May be null; both click handlers check it before calling, so a null listener turns the
     * clicks into no-ops.
     */
    private VsListAdapter.ItemActionListener itemListener;

    public DraftListAdapter(@NonNull Context context, @NonNull ArrayList<UploadObjectInfo> drafts, VsListAdapter.ItemActionListener itemListener){
        this.context = context;
        this.drafts = drafts;
        this.itemListener = itemListener;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the stable id, so ids follow list slots, not particular
        // drafts.
        return position;
    }

    @NonNull
    @Override
    public DraftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull DraftViewHolder holder, int position) {
        bindItem(holder,position);
    }

    @NonNull
    public DraftViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType){
        View holderView = LayoutInflater.from(context).inflate(R.layout.gardazo_item_draft_layout,parent,false);
        return new DraftViewHolder(holderView);
    }

    /**
     * Each view is set on every bind, in both branches of each check, so a recycled row never
     * keeps the previous draft's title, thumbnail, time or price.
     */
    public void bindItem(@NonNull DraftViewHolder holder, final int position){
        UploadObjectInfo draftInfo = drafts.get(position);
        if (draftInfo != null){
            // Drafts always hide the state label and the divider next to the price, which
            // VsListAdapter shows when an item has a state.
            holder.stateText.setVisibility(View.GONE);
            holder.priceDivider.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(draftInfo.mTitle)){
                holder.nameText.setText(draftInfo.mTitle);
            }else {
                holder.nameText.setText("");
            }

            // 1 为视频草稿
            if (draftInfo.mContentType == 1){
                // Content type 1 gets the video thumbnail block and hides the description; any
                // other type does the reverse.
                holder.videoImageLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(draftInfo.mVideoPath)){
                    // Clearing the pending Glide request first stops an earlier load for this
                    // recycled view from later replacing the default background.
                    Glide.with(holder.itemView).clear(holder.snapShotView);
                    holder.snapShotView.setImageResource(R.drawable.gardazo_default_bg);
                }else {
                    RequestOptions myOptions = new RequestOptions().centerCrop();
                    // The local path is turned into a file Uri for Glide, and the image is
                    // center-cropped to fit the snapshot view.
                    Glide.with(holder.itemView).applyDefaultRequestOptions(myOptions).load(Uri.fromFile(new File(draftInfo.mVideoPath))).into(holder.snapShotView);
                }
                holder.subTitleText.setVisibility(View.GONE);
            }else {
                holder.videoImageLayout.setVisibility(View.GONE);
                holder.subTitleText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(draftInfo.mDesc)){
                    holder.subTitleText.setText(draftInfo.mDesc);
                }else {
                    holder.subTitleText.setText("");
                }
            }

            // A time of 0 or less clears the time text.
            if (draftInfo.mUpdateTime > 0) {
                // A time of 0 or less clears the text rather than formatting it.
                holder.timeText.setText(CommonUtils.formatItemTime(draftInfo.mUpdateTime));
            }else {
                holder.timeText.setText("");
            }

            // Prices of 0 or less show "0.0"; for example an mPrice of 25.0 fills the
            // gardazo_price string with "25.0".
            if (draftInfo.mPrice > 0){
                holder.priceText.setText(context.getString(R.string.gardazo_price,String.valueOf(draftInfo.mPrice)));
            }else {
                holder.priceText.setText(context.getString(R.string.gardazo_price,"0.0"));
            }

            // The position captured here is the one this row was bound with; each rebind installs
            // a new listener that carries the current value.
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null){
                        itemListener.onMoreClick(position);
                    }
                }
            });

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null){
                        itemListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return drafts != null ? drafts.size() : 0;
    }

    public void setDrafts(ArrayList<UploadObjectInfo> drafts){
        // Keeps the new list by reference and redraws all rows, since nothing is diffed.
        this.drafts = drafts;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the row's views, found by id once per inflated row.
     */
    static class DraftViewHolder extends RecyclerView.ViewHolder {

        private View mainLayout;
        private ImageView snapShotView;
        private View videoImageLayout;
        private TextView nameText;
        private TextView subTitleText;
        private TextView timeText;
        private TextView priceText;
        private TextView stateText;
        private ImageView moreActionView;
        private View moreLayout;
        private View priceDivider;

        DraftViewHolder(View itemView){
            super(itemView);
            mainLayout = itemView.findViewById(R.id.gardazo_vs_item_main_layout);
            snapShotView = itemView.findViewById(R.id.gardazo_vs_item_snap_shot);
            videoImageLayout = itemView.findViewById(R.id.gardazo_item_vs_video_image_layout);
            nameText = itemView.findViewById(R.id.gardazo_vs_item_name);
            subTitleText = itemView.findViewById(R.id.gardazo_vs_item_sub_title);
            timeText = itemView.findViewById(R.id.gardazo_vs_item_time);
            priceText = itemView.findViewById(R.id.gardazo_vs_item_price);
            stateText = itemView.findViewById(R.id.gardazo_vs_item_state);
            moreActionView = itemView.findViewById(R.id.gardazo_vs_item_more_action);
            moreLayout = itemView.findViewById(R.id.layout_more);
            priceDivider = itemView.findViewById(R.id.gardazo_item_price_divider);
        }
    }
}
