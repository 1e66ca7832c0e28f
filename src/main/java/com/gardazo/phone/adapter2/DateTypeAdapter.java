/*
 * Feeds the ranking interval drop-down from a list of interval labels. Each row is the TextView
 * inflated from gardazo_item_date_type, and it is marked selected when its label equals
 * selectedTime. setSelectedTime redraws all rows.
 */
package com.gardazo.phone.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardazo.phone.R;

import java.util.ArrayList;

/**
 * Rows of the ranking interval drop-down; the selected interval's row is marked selected.
 */
public class DateTypeAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> times;
    /**
     * Null until setSelectedTime is called; no row is marked until then.
     */
    private String selectedTime;

    public DateTypeAdapter(Context context, ArrayList<String> times) {
        this.context = context;
        this.times = times;
    }

    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never asked for one.
        return times == null ? 0 : times.size();
    }

    @Override
    public Object getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row; the layout's root must be a TextView for the cast.
        TextView textView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.gardazo_item_date_type, parent, false));
        String time = times.get(position);
        textView.setText(time);
        // Compared with equals, so duplicate labels are all marked selected.
        textView.setSelected(time.equals(selectedTime));
        return textView;
    }
}
