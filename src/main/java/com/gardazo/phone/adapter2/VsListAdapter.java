/*
 * Lists ContentItem entries as story rows (mode 2) or video rows (any other mode), and reports
 * taps on a row or its "more" area through ItemActionListener with the row position. Rows are
 * built by inflateViewHolder and filled by bindItem. bindItem sets the title, either a subtitle or
 * a snapshot with a duration, the creation time, a price picked by precedence, and a state label
 * with its divider. updateItems swaps the list and the mode together and redraws. DraftListAdapter
 * reuses the nested listener type.
 */
package com.gardazo.phone.adapter2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardazo.phone.R;
import com.gardazo.phone.result.ContentItem;
import com.gardazo.phone.util.CommonUtils;

import java.util.ArrayList;

public class VsListAdapter extends RecyclerView.Adapter<VsListAdapter.VsViewHolder> {

    private Context context;

    private ArrayList<ContentItem> items;

    /**
     * 2 selects story rows; any other value selects video rows.
     */
    private int mode;

    /**
     * May be null; the click handlers check it before calling.
     */
    private ItemActionListener itemListener;

    public VsListAdapter(@NonNull Context context,@NonNull ArrayList<ContentItem> items,int mode,ItemActionListener listener){
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.itemListener = listener;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The position is the stable id, so ids follow list slots rather than items.
        return position;
    }

    @NonNull
    @Override
    public VsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull VsViewHolder holder, int position) {
        bindItem(holder,position);
    }

    @NonNull
    public VsViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType){
        View holderView = LayoutInflater.from(context).inflate(R.layout.gardazo_item_vs_layout,parent,false);
        return new VsViewHolder(holderView);
    }

    public void bindItem(@NonNull VsViewHolder holder,final int position){
        ContentItem info = items.get(position);
        if (info != null){
            // Audit state 4 hides the more-action icon and every other state shows it; both
            // branches are needed because holders are recycled.
            if (info.mAuditState == 4){
                holder.moreActionView.setVisibility(View.GONE);
            }else {
                holder.moreActionView.setVisibility(View.VISIBLE);
            }

            // 2 为故事模式
            if (2 == mode){
                // Story rows show the description subtitle and hide the video block, and take
                // their title from the story fields instead of the video fields.
                holder.subTitleText.setVisibility(View.VISIBLE);
                holder.videoImageLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(info.mStoryTitle)){
                    holder.nameText.setText(info.mStoryTitle);
                }else {
                    holder.nameText.setText("");
                }
                if (!TextUtils.isEmpty(info.mStoryDesc)){
                    holder.subTitleText.setText(info.mStoryDesc);
                }else {
                    holder.subTitleText.setText("");
                }
            }else {
                holder.subTitleText.setVisibility(View.GONE);
                holder.videoImageLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.mVideoTitle)){
                    holder.nameText.setText(info.mVideoTitle);
                }else {
                    holder.nameText.setText("");
                }

                // With no snapshot URL, the pending Glide load is cleared before the default
                // background is set, so a late image for a previous item cannot appear.
                if (TextUtils.isEmpty(info.mVideoSnapShot)){
                    Glide.with(holder.itemView).clear(holder.snapShotView);
                    holder.snapShotView.setImageResource(R.drawable.gardazo_default_bg);
                }else {
                    Glide.with(holder.itemView).load(info.mVideoSnapShot).into(holder.snapShotView);
                }

                if (info.mVideoDuration > 0){
                    // The duration is widened to long for formatDuration; a duration of 0 or less
                    // shows the gardazo_content_video_no_time string instead.
                    holder.durationText.setText(CommonUtils.formatDuration((long)info.mVideoDuration));
                }else {
                    holder.durationText.setText(context.getString(R.string.gardazo_content_video_no_time));
                }
            }

            // A creation time of 0 or less clears the text.
            if (info.mCreateTime >0){
                holder.timeText.setText(CommonUtils.formatItemTime(info.mCreateTime));
            }else {
                holder.timeText.setText("");
            }

            // 价格文案展示规则：最终采购价格>0 展示最终成交价，首次出价大于0，展示首次出价，否则展示期望价格
            if (info.mFinalOffer > 0){
                holder.priceText.setText(context.getString(R.string.gardazo_price,String.valueOf(info.mFinalOffer)));
            }else if (info.mFirstOffer >0){
                // Reached only when the final offer is 0 or less; for example final 0, first 80
                // and expected 100 shows 80, and all three at 0 or less fall through to "0.0".
                holder.priceText.setText(context.getString(R.string.gardazo_price,String.valueOf(info.mFirstOffer)));
            }else if (info.mExpectedRemuneration >0){
                holder.priceText.setText(context.getString(R.string.gardazo_price,String.valueOf(info.mExpectedRemuneration)));
            }else {
                holder.priceText.setText(context.getString(R.string.gardazo_price,"0.0"));
            }

            // The state label and the divider before it are shown or hidden together, so no
            // divider is left next to an empty label.
            if (!TextUtils.isEmpty(info.mShowState)){
                holder.stateText.setText(info.mShowState);
                holder.priceDivider.setVisibility(View.VISIBLE);
            }else {
                holder.stateText.setText("");
                holder.priceDivider.setVisibility(View.GONE);
            }


            // The listener receives the position captured at this bind; the next rebind replaces
            // it with the current position.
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
        return items != null ? items.size() : 0;
    }

    public void updateItems(ArrayList<ContentItem> contentItems,int mode){
        // The list and the mode are swapped together before redrawing, so rows are never bound
        // with the other mode's fields.
        this.items = contentItems;
        this.mode = mode;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the row's views, found by id once per inflated row.
     */
    static class VsViewHolder extends RecyclerView.ViewHolder {

        private View mainLayout;
        private ImageView snapShotView;
        private View videoImageLayout;
        private TextView nameText;
        private TextView subTitleText;
        private TextView timeText;
        private TextView priceText;
        private TextView stateText;
        private ImageView moreActionView;
        private TextView durationText;
        private View moreLayout;
        private View priceDivider;

        VsViewHolder(View itemView) {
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
            durationText = itemView.findViewById(R.id.gardazo_vs_item_duration);
            moreLayout = itemView.findViewById(R.id.layout_more);
            priceDivider = itemView.findViewById(R.id.gardazo_item_price_divider);
        }
    }

    /**
     * Callback for row taps: onMoreClick fires for the "more" area and onItemClick for the main
     * area, each with the bound position. DraftListAdapter uses it as well.
     */
    public interface ItemActionListener{
        void onMoreClick(int pos);
        void onItemClick(int pos);
    }
}
