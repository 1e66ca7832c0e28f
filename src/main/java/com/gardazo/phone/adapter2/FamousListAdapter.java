/*
 * Shows a ranked leaderboard of TopContent entries as either user rows or content rows, chosen by
 * mode. Mode 1 is the user board. Every row gets a rank: the first three positions show gold,
 * silver and bronze icons, and later rows show the number position + 1. User rows show a
 * circle-cropped avatar, the user name and income; content rows show a video or story type icon,
 * the title and the offer. updateItems replaces the list and the mode together and redraws, so
 * rows are never bound with a mismatched mode.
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.gardazo.phone.R;
import com.gardazo.phone.result.TopContent;

import java.util.ArrayList;

public class FamousListAdapter extends RecyclerView.Adapter<FamousListAdapter.FamousViewHolder> {

    private Context context;

    private ArrayList<TopContent> items;

    /**
     * Set at construction and by updateItems; 1 selects user rows, and any other value selects
     * content rows.
     */
    private int mode;

    public FamousListAdapter(@NonNull Context context, @NonNull ArrayList<TopContent> items, int mode){
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so an id follows a ranking slot rather than an entry.
        return position;
    }

    @NonNull
    @Override
    public FamousListAdapter.FamousViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull FamousListAdapter.FamousViewHolder holder, int position) {
        bindItem(holder,position);
    }

    @NonNull
    public FamousViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType){
        View holderView = LayoutInflater.from(context).inflate(R.layout.gardazo_item_famous_list,parent,false);
        return new FamousViewHolder(holderView);
    }

    public void bindItem(@NonNull FamousViewHolder holder,final int position){
        TopContent info = items.get(position);
        if (info != null){
            // The text rank is hidden first and shown again only in the branch for rows after the
            // top three.
            holder.rankText.setVisibility(View.GONE);

            // Positions 0, 1 and 2 get medal icons; for example position 4 hides the icon and
            // shows the text "5".
            if (position == 0){
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.drawable.ic_famous_gold);
            }else if (1 == position){
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.drawable.ic_famous_silver);
            }else if (2 == position){
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.drawable.ic_famous_bronze);
            }else {
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankText.setText(String.valueOf(position+1));
                holder.rankIcon.setVisibility(View.GONE);
            }


            // 1 为用户榜
            if (1 == mode){
                // In user mode the avatar replaces the type icon; the content branch below swaps
                // them back, so both visibilities are set on every bind.
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.typeIcon.setVisibility(View.GONE);
                //头像
                if (!TextUtils.isEmpty(info.mUserAvatar)){
                    // An avatar URL is loaded and circle-cropped; with no URL, any pending load is
                    // cleared before the default avatar is set, so a late image cannot overwrite
                    // it.
                    Glide.with(context).load(info.mUserAvatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.avatarView);
                }else {
                    Glide.with(context).clear(holder.avatarView);
                    holder.avatarView.setImageResource(R.drawable.ic_default_avatar);
                }
                //用户名
                if (!TextUtils.isEmpty(info.mUserName)){
                    holder.contentText.setText(info.mUserName);
                }else {
                    holder.contentText.setText("");
                }

                // Income drops its fractional part: "128.75" splits on the escaped dot into "128"
                // and "75", giving "￥128". A value without a dot is shown whole, and an empty one
                // as "￥0.0". The dot is escaped because split takes a regular expression, where a
                // bare dot matches any character.
                try {
                    if (!TextUtils.isEmpty(info.mUserIncome)){
                        if (info.mUserIncome.contains(".")){
                            String [] values = info.mUserIncome.split("\\.");
                            holder.offerText.setText("￥" + values[0]);
                        }else {
                            holder.offerText.setText("￥"+info.mUserIncome);
                        }
                    }else {
                        holder.offerText.setText("￥0.0");
                    }
                }catch (Exception e){
                    // Any exception while formatting is printed and swallowed, so the bind itself
                    // does not throw.
                    e.printStackTrace();
                }

            }else {
                // Content rows hide the avatar and show the type icon.
                holder.avatarView.setVisibility(View.GONE);
                holder.typeIcon.setVisibility(View.VISIBLE);

                // 1 为视频内容
                if (info.mType == 1){
                    // Type 1 gets the video icon; every other type gets the story icon.
                    holder.typeIcon.setImageResource(R.drawable.ic_home_list_video);
                }else {
                    holder.typeIcon.setImageResource(R.drawable.ic_home_list_story);
                }

                if (!TextUtils.isEmpty(info.mTitle)){
                    holder.contentText.setText(info.mTitle);
                }else {
                    holder.contentText.setText("");
                }

                // The offer uses the same rule as income: for example "300.5" shows "￥300", "300"
                // shows "￥300", and an empty value shows "￥0.0".
                try {
                    if (!TextUtils.isEmpty(info.mOffer)){

                        if (info.mOffer.contains(".")){
                            String [] values = info.mOffer.split("\\.");
                            holder.offerText.setText("￥" + values[0]);
                        }else {
                            holder.offerText.setText("￥"+info.mOffer);
                        }

                    }else {
                        holder.offerText.setText("￥0.0");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * The list and the mode change together before the redraw, so every row is rebound with the
     * branch that matches its data.
     */
    public void updateItems(ArrayList<TopContent> contentItems,int mode){
        this.items = contentItems;
        this.mode = mode;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the six rank, image and text views found by id once per inflated row.
     */
    static class FamousViewHolder extends RecyclerView.ViewHolder {

        private ImageView rankIcon;
        private TextView rankText;
        private ImageView avatarView;
        private ImageView typeIcon;
        private TextView contentText;
        private TextView offerText;

        FamousViewHolder(View itemView) {
            super(itemView);
            rankIcon = itemView.findViewById(R.id.gardazo_item_famous_iv_ranking);
            rankText = itemView.findViewById(R.id.gardazo_item_famous_tv_ranking);
            avatarView = itemView.findViewById(R.id.gardazo_item_famous_user_avatar);
            typeIcon = itemView.findViewById(R.id.gardazo_item_type_icon);
            contentText = itemView.findViewById(R.id.gardazo_item_famous_content);
            offerText = itemView.findViewById(R.id.gardazo_item_famous_offer);

        }
    }
}
