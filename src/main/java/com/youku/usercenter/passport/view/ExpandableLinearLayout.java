/*
 * A vertical layout acting as a picker. Child 0 is a main row showing the selected item with a
 * prefix, and any later children are rows for the choices. setData validates and stores the list
 * and binds the main row; it must be called before the rows are used. Tapping the main row toggles
 * expand and collapse. Tapping a choice row collapses the layout, writes that item into the main
 * row and reports onCollapse then onSelect. Choice rows are inflated lazily on expand, hidden
 * rather than removed on collapse, and trimmed when the list shrinks. includeSelected decides
 * whether the selected item also appears among the choices, which shifts the row-to-item mapping.
 */
package com.youku.usercenter.passport.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.common.ImageLoader2;

import java.util.ArrayList;

/**
 * Description: 点击后展开（收起）的layout
 */
public class ExpandableLinearLayout extends LinearLayout implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the rows in the same order as the layout's children, so a child index is also a
     * childViews index.
     */
    private ArrayList<View> childViews;
    private String prefix;
    @DrawableRes
    private int iconRes;
    private ArrayList<ExpandItem> dataList;
    /**
     * Index into dataList of the item shown in the main row.
     */
    private int selectedPosition = 0;
    private boolean expanded;
    /**
     * With includeSelected, the choice rows never change after the first full bind, so later
     * expands only unhide them.
     */
    private boolean hasExpandedOnce;
    /** 展开的列表是否包含选中项 */
    private boolean includeSelected = false;
    /**
     * Controls the portrait on choice rows only; the main row always shows one.
     */
    private boolean hasIcon;
    private int expandMarginLeft;
    private int expandItemHeight;
    /**
     * Values of 0 or less keep the text size from the inflated layout.
     */
    private float textSize;
    private OnExpandListener callback;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLinearLayout);
        expandMarginLeft = ta.getDimensionPixelSize(R.styleable.ExpandableLinearLayout_expandMarginLeft, 0);
        hasIcon = ta.getBoolean(R.styleable.ExpandableLinearLayout_expandHasIcon, false);
        expandItemHeight = ta.getDimensionPixelSize(R.styleable.ExpandableLinearLayout_expandItemHeight, 0);
        textSize = ta.getDimensionPixelSize(R.styleable.ExpandableLinearLayout_textSize, 0);
        includeSelected = ta.getBoolean(R.styleable.ExpandableLinearLayout_expandIncludeSelected, false);
        ta.recycle();
        setOrientation(VERTICAL);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        childViews = new ArrayList<>();
        // The main row exists from construction, before any data is set.
        addItemView(true).setOnClickListener(this);
    }

    private View addItemView(boolean isMain) {
        // Inflating without attaching gives LinearLayout params from this parent. The view is then
        // appended to both the layout and childViews so their indexes stay aligned.
        View v = inflater.inflate(R.layout.passport_expand_linear_layout, this, false);
        addView(v);
        childViews.add(v);
        ViewHolder holder = new ViewHolder();
        holder.portraitView = (ImageView) v.findViewById(R.id.portrait);
        holder.contentView = (TextView) v.findViewById(R.id.content);
        holder.expandIconView = (ImageView) v.findViewById(R.id.expand);
        v.setTag(holder);
        setupItemLayout(v, isMain);
        return v;
    }

    private void bindItem(View itemView, ExpandItem item, boolean isMain) {
        ViewHolder holder = (ViewHolder) itemView.getTag();
        if (hasIcon || isMain) {
            holder.portraitView.setVisibility(View.VISIBLE);
            // Set before the remote load so the row shows the resource until the image arrives.
            holder.portraitView.setImageResource(iconRes);
            if (!isMain) {
                ImageLoader2.getInstance().loadImage(holder.portraitView, item.iconUrl);
            }
        } else {
            holder.portraitView.setVisibility(View.GONE);
        }

        String text = item.text;
        if (isMain) {
            text = withPrefix(text);
        }
        holder.contentView.setText(text);
        // The arrow is handled only on the main row. It shows only when there is more than one
        // item to choose from.
        if (isMain) {
            if (dataList.size() > 1) {
                holder.expandIconView.setVisibility(View.VISIBLE);
            } else {
                holder.expandIconView.setVisibility(View.GONE);
            }
        }
    }

    private void setupItemLayout(View view, boolean isMain) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (!isMain) {
            // Margin and height apply to choice rows only. expandItemHeight 0 keeps the inflated
            // height.
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.leftMargin = expandMarginLeft;
            if (expandItemHeight > 0) {
                layoutParams.height = expandItemHeight;
            }
            view.setLayoutParams(layoutParams);
        }
        if (textSize > 0) {
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private void refreshExpandState() {
        if (!expanded) {
            collapse();
        } else {
            expand();
        }
    }

    private String withPrefix(String originText) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            sb.append(prefix);
        }
        sb.append(originText);
        return sb.toString();
    }

    private void collapse() {
        // Starts at 1 so the main row stays visible.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(View.GONE);
        }
        expanded = false;
    }

    private void expand() {
        // With one item there is nothing to list, so no rows are created or shown.
        if (dataList == null || dataList.size() <= 1) {
            return;
        }

        // Without includeSelected, the set of choices depends on the current selection, so every
        // expand rebinds all rows.
        if (!hasExpandedOnce || !includeSelected) {
            for (int i = 0; i < dataList.size(); i++) {
                if (!includeSelected && selectedPosition == i) {
                    continue;
                }
                int position = i;
                // Rows skip the selected item. Example: 4 items with 1 selected map i=0 to
                // position 0, skip i=1, and map i=2 to 1 and i=3 to 2.
                if (!includeSelected && i >= selectedPosition) {
                    position = i - 1;
                }

                // Positions rise by one, so a newly added row always lands at index position + 1.
                if (childViews.size() - 1 <= position) {
                    View itemView = addItemView(false);
                    itemView.setOnClickListener(this);
                } else {
                    // A reused row gets the layout again so margin, height or text size changes
                    // made by setters since its creation apply.
                    setupItemLayout(childViews.get(position + 1), false);
                }

                ExpandItem dataItem = dataList.get(i);
                View itemView = childViews.get(position + 1);
                bindItem(itemView, dataItem, false);
                itemView.setVisibility(View.VISIBLE);
            }
            int listSize = includeSelected ? dataList.size() : dataList.size() - 1;
            // Removes rows left from a longer earlier list. Example: 6 views and listSize 2 remove
            // indexes 5, 4 and 3, going from the end so lower indexes stay valid.
            if (childViews.size() - 1 > listSize) {
                // 第0个是主项，保留 1..listSize 的展开项
                for (int i = childViews.size() - 1; i > listSize; i--) {
                    childViews.remove(i);
                    removeViewAt(i);
                }
            }
            hasExpandedOnce = true;
        } else {
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setVisibility(View.VISIBLE);
            }
        }
        expanded = true;
    }

    private void toggleExpand() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public ArrayList<ExpandItem> getDataList() {
        return dataList;
    }

    public int getExpandItemHeight() {
        return expandItemHeight;
    }

    public int getExpandViewMarginLeft() {
        return expandMarginLeft;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    public void onClick(View v) {
        if (v == childViews.get(0)) {
            toggleExpand();
            if (callback != null) {
                if (expanded) {
                    callback.onExpand(this);
                } else {
                    callback.onCollapse(this);
                }
            }
        } else {
            // Choice rows are children 1 and up, so pos is at least 1 here.
            int pos = indexOfChild(v);
            if (pos > 0) {
                collapse();
                if (callback != null) {
                    callback.onCollapse(this);
                }
                ViewHolder holder = (ViewHolder) childViews.get(0).getTag();
                if (includeSelected) {
                    // With includeSelected, row k shows dataList[k-1].
                    holder.contentView.setText(withPrefix(dataList.get(pos - 1).text));
                    selectedPosition = pos - 1;
                } else {
                    // This undoes the skip made in expand. Example: with 1 selected, row 1 shows
                    // item 0 (pos becomes 0), and row 2 shows item 2 (pos stays 2).
                    if (pos - 1 < selectedPosition) {
                        --pos;
                    }
                    // Only the main row's text is updated here. Its portrait and arrow keep the
                    // earlier bind.
                    holder.contentView.setText(withPrefix(dataList.get(pos).text));
                    selectedPosition = pos;
                }
                if (callback != null) {
                    callback.onSelect(this, selectedPosition);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // A non-exact height becomes AT_MOST with a very large size, so all visible rows are
        // measured at full height, for example inside a scroll view.
        if (mode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCallBack(OnExpandListener listener) {
        this.callback = listener;
    }

    public void setData(@DrawableRes int iconRes, String prefix, int selectedPosition, boolean expanded, ArrayList<ExpandItem> dataList) {
        // The list must be non-empty and selectedPosition must index into it.
        if (dataList == null || dataList.size() < 1 || selectedPosition < 0 || selectedPosition >= dataList.size()) {
            throw new IllegalArgumentException("The input params for ExpandableLinearLayout is illegal");
        }
        this.iconRes = iconRes;
        this.prefix = prefix;
        this.selectedPosition = selectedPosition;
        this.dataList = dataList;
        // Forces the next expand to rebind rows against the new list.
        this.hasExpandedOnce = false;
        this.expanded = expanded;
        refreshExpandState();

        bindItem(childViews.get(0), this.dataList.get(this.selectedPosition), true);
    }

    /**
     * 设置数据，默认初始状态为折叠的，并且数组中的第一个item即为默认初始状态
     * @param prefix 选中项文字的前缀
     */
    public void setData(@DrawableRes int iconRes, String prefix, ArrayList<ExpandItem> dataList) {
        // Selects item 0 and starts collapsed.
        setData(iconRes, prefix, 0, false, dataList);
    }

    /**
     * The setters below only affect rows bound or laid out afterwards, which happens during
     * expand.
     */
    public void setExpandHasIcon(boolean expandHasIcon) {
        this.hasIcon = expandHasIcon;
    }

    public void setExpandIncludeSelected(boolean expandIncludeSelected) {
        this.includeSelected = expandIncludeSelected;
    }

    public void setExpandItemHeight(int height) {
        this.expandItemHeight = height;
    }

    public void setExpandViewMarginLeft(int marginLeft) {
        this.expandMarginLeft = marginLeft;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public interface OnExpandListener {

        void onExpand(ExpandableLinearLayout view);

        void onCollapse(ExpandableLinearLayout view);

        void onSelect(ExpandableLinearLayout view, int position);
    }

    /**
     * iconUrl is used only on choice rows, and only when hasIcon is true.
     */
    public static class ExpandItem {

        public String iconUrl;
        public String text;
    }

    private static class ViewHolder {

        public ImageView portraitView;
        public TextView contentView;
        public ImageView expandIconView;
    }
}
