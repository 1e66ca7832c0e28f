/*
 * Shows a list of balance records in a RecyclerView, one row per UserBalanceListInfo.
 * onCreateViewHolder and onBindViewHolder hand off to inflateViewHolder and bindItem, which fill
 * the four text views that BalanceViewHolder looks up once per row. The adapter keeps the list by
 * reference, and setBalances swaps it and redraws every row. Each field is written on every bind,
 * as an empty string when missing, so a recycled row does not keep text from the record it showed
 * before.
 */
package com.gardazo.phone.adapter2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.gardazo.phone.result.UserBalanceListResult;
import com.gardazo.phone.util.CommonUtils;

import java.util.ArrayList;

/**
 * 余额adapter
 */
public class BalanceListAdapter extends RecyclerView.Adapter<BalanceListAdapter.BalanceViewHolder> {

    private Context context;

    /**
     * Backing list held by reference; setBalances can make it null, and getItemCount then reports
     * zero rows.
     */
    private ArrayList<UserBalanceListResult.UserBalanceListInfo> balances;

    public BalanceListAdapter(@NonNull Context context,@NonNull ArrayList<UserBalanceListResult.UserBalanceListInfo> balances){
        this.context = context;
        this.balances = balances;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself, so with stable ids on, an id belongs to a slot in the
        // list rather than to a particular record.
        return position;
    }

    @NonNull
    @Override
    public BalanceListAdapter.BalanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull BalanceViewHolder holder, int position) {
        bindItem(holder,position);
    }

    @NonNull
    public BalanceViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType){
        View holderView = LayoutInflater.from(context).inflate(R.layout.gardazo_item_balance_layout,parent,false);
        return new BalanceViewHolder(holderView);
    }

    /**
     * Both branches of each check set text, so a recycled row is overwritten whether or not the
     * new record has that field.
     */
    public void bindItem(@NonNull BalanceViewHolder holder,final int position){
        UserBalanceListResult.UserBalanceListInfo info = balances.get(position);
        if (info!= null){
            if (!TextUtils.isEmpty(info.mDesc)){
                holder.remarkText.setText(info.mDesc);
            }else {
                holder.remarkText.setText("");
            }
            if (info.mTime > 0){
                holder.timeText.setText(CommonUtils.formatBalanceTime(info.mTime));
            }else {
                holder.timeText.setText("");
            }
            // Balances of zero or below are shown as "0.0" through the same format string; for
            // example 12.5 fills the string with "12.5", while -3 or 0 fills it with "0.0".
            if (info.mAfterBalance > 0){
                holder.balanceText.setText(context.getResources().getString(R.string.balance_manager_item_balance,String.valueOf(info.mAfterBalance)));
            }else {
                holder.balanceText.setText(context.getResources().getString(R.string.balance_manager_item_balance,"0.0"));
            }

            if (!TextUtils.isEmpty(info.mShowAmount)){
                // mShowAmount is already a display string and is shown as given, unlike the
                // balance, which is formatted here.
                holder.incomeText.setText(info.mShowAmount);
            }else {
                holder.incomeText.setText("");
            }

        }
    }

    @Override
    public int getItemCount() {
        return this.balances == null? 0 : this.balances.size();
    }

    public void setBalances(ArrayList<UserBalanceListResult.UserBalanceListInfo> balances){
        this.balances = balances;
        // Keeps the new list by reference, not a copy, and rebinds every row because no per-item
        // change is computed.
        this.notifyDataSetChanged();
    }

    /**
     * Finds the row's text views once at inflation so that bindItem only has to set text.
     */
    static class BalanceViewHolder extends RecyclerView.ViewHolder {

        private TextView remarkText;
        private TextView timeText;
        private TextView balanceText;
        private TextView incomeText;

        BalanceViewHolder(View itemView) {
            super(itemView);
            remarkText = itemView.findViewById(R.id.gardazo_balance_remark);
            timeText = itemView.findViewById(R.id.gardazo_balance_time);
            balanceText = itemView.findViewById(R.id.gardazo_balance);
            incomeText = itemView.findViewById(R.id.gardazo_balance_income);
        }
    }
}
