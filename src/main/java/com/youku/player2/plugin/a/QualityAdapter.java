/*
 * Binds a list of StreamData to rows that show each entry's definition text and reports row taps
 * to one OnQualityClickListener. The adapter itself is the click listener on every row. Each row's
 * position is stored in its view tag when bound and read back on click. The list is held as given,
 * so callers must notify after changing it.
 */
package com.youku.player2.plugin.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.player2.videoinfo.StreamData;

import java.util.List;

public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.QualityViewHolder>
        implements View.OnClickListener {
    private Context context = null;
    private List<StreamData> items = null;
    private OnQualityClickListener listener = null;
    private LayoutInflater inflater;

    public QualityAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * No notify happens here; QualityView.updateQualities calls notifyDataSetChanged right after.
     */
    public void setItems(List<StreamData> items) {
        this.items = items;
    }

    /**
     * Returns null when no list is set; an out-of-range position throws from List.get.
     */
    public StreamData getItem(int position) {
        return this.items != null ? this.items.get(position) : null;
    }

    public void setOnItemClickListener(OnQualityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public QualityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QualityViewHolder holder =
                new QualityViewHolder(this.inflater
                        .inflate(com.youku.oneplayer.res.R.layout.full_func_language_quality_item, parent, false));
        // One shared listener serves all rows instead of one per holder.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The tag holds the Integer written in onBindViewHolder and is unboxed to int.
            listener.onClick2(view, (Integer) view.getTag());
        }
    }

    @Override
    public void onBindViewHolder(QualityViewHolder holder, int position) {
        if (this.items != null) {
            StreamData streamData = this.items.get(position);
            holder.titleView.setText(streamData.getDefinition());
            // Rebinding a recycled row overwrites the tag, so a click reports the row's current
            // position.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return this.items != null ? this.items.size() : 0;
    }

    public interface OnQualityClickListener {
        void onClick2(View view, int position);
    }

    class QualityViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView = null;

        public QualityViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(com.youku.oneplayer.res.R.id.title);
        }
    }
}
