/*
 * Renders one row of a DLNA device list: a label and an optional badge, laid out horizontally and
 * centered. Both children come from inflated XML and are captured once in onFinishInflate, so
 * setDev can only be called after inflation. setDev builds the label text, the selection state and
 * the badge from the client and the DLNA business layer. onMeasure then caps the label width so
 * that the label and a visible badge share one line.
 */
package com.youku.player2.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.res.R;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.devs.DevsSort;
import com.yunos.tvhelper.utils.cfg.AppCfgs;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.LinkedList;
import java.util.List;

public class DlnaPopupItemView extends LinearLayout {

    private String logTag() {
        return LogEx.tag(this);
    }

    public DlnaPopupItemView(Context context) {
        super(context);
        initLayout();
    }

    public DlnaPopupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public DlnaPopupItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Guards against capturing the children twice. Child 0 must be the TextView label and
        // child 1 the ImageView badge, or the casts fail.
        if (this.initialized)
            return;

        this.initialized = true;

        this.labelView = (TextView) getChildAt(0);
        this.badgeView = (ImageView) getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean valid = false;

        // A single-pass loop, used only so that each failed check can break out to the logging
        // below; the final break ends it after one pass.
        for (; ; ) {
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            if (widthMode != View.MeasureSpec.EXACTLY)
                break;

            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            if (width <= 0)
                break;

            // ensure the tag view fit in one line as possible
            if (this.badgeView.getVisibility() == VISIBLE) {
                // Zero specs are UNSPECIFIED, which gives the badge its natural width before the
                // label is capped.
                this.badgeView.measure(0, 0);

                Class<ViewGroup.MarginLayoutParams> clazz = ViewGroup.MarginLayoutParams.class;
                // The cast throws if the badge has non-margin layout params; a null value skips
                // the cap and is logged.
                ViewGroup.MarginLayoutParams lp = clazz.cast(this.badgeView.getLayoutParams());
                if (lp == null)
                    break;

                // Example: a width of 400, padding of 10 on each side and a badge 60 wide with a
                // left margin of 8 leaves the label at most 312.
                this.labelView.setMaxWidth(width - getPaddingLeft() - getPaddingRight()
                        - this.badgeView.getMeasuredWidth() - lp.leftMargin);
                valid = true;
            } else {
                this.labelView.setMaxWidth(width - getPaddingLeft() - getPaddingRight());
                valid = true;
            }

            break;
        }

        if (!valid) {
            // A width that is not exact or not positive leaves the label's previous max width in
            // place.
            LogEx.d(logTag(), "invalid width spec: " + View.MeasureSpec.toString(widthMeasureSpec));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDev(Client client) {
        boolean singleLine = false;
        String labelText = null;

        // In dev mode the label joins name, manufacturer, model, source, bucket and a non-empty
        // vendor name with '|' and may wrap; otherwise only the name is shown, on one line.
        if (AppCfgs.getInstance().isDevMode()) {
            String venderName = DlnaApi.getBiz().getClientOps().getName(client);
            List<String> strings = new LinkedList<String>();
            strings.add(client.getName());
            strings.add(client.getManufacturer());
            strings.add(client.getModel());
            strings.add(client.getDevFrom());
            strings.add(String.valueOf(client.getBucket()));
            if (StringUtils2.isNotEmpty(venderName))
                strings.add(venderName);
            labelText = TextUtils.join("|", strings);
        } else {
            labelText = client.getName();
            singleLine = true;
        }

        // A client missing from the current device list gets its label wrapped in a formatted
        // resource string and never shows a badge.
        boolean notAvailable = !DlnaApi.getBiz().getDevs().getDevices().contains(client);
        if (notAvailable) {
            labelText = LegoApp.getApplication().getString(R.string.dlna_devs_not_available, labelText);
        }

        this.labelView.setText(labelText);
        this.labelView.setSingleLine(singleLine);
        // Highlights the row only while a projection is active and its request targets this
        // client.
        if (DlnaApi.getBiz().getProj().getProjStat() != DlnaPublic.DlnaProjStat.IDLE) {
            this.labelView.setSelected(client.equals(DlnaApi.getBiz().getProj().getRequest().client));
        } else {
            this.labelView.setSelected(false);
        }

        UiBridgeDef.DlnaDevLabel devLabel = notAvailable ? UiBridgeDef.DlnaDevLabel.NONE : DevsSort.getInst().getDevLabel(client);

        if (devLabel == UiBridgeDef.DlnaDevLabel.NONE) {
            this.badgeView.setVisibility(GONE);
        } else {
            if (devLabel == UiBridgeDef.DlnaDevLabel.NEW)
                this.badgeView.setImageResource(R.drawable.dlna_dev_lable_new);
            else if (devLabel == UiBridgeDef.DlnaDevLabel.RECOMMEND)
                this.badgeView.setImageResource(R.drawable.dlna_dev_lable_recommend);
            else if (devLabel == UiBridgeDef.DlnaDevLabel.USED)
                this.badgeView.setImageResource(R.drawable.dlna_dev_lable_used);

            this.badgeView.setVisibility(VISIBLE);
        }
    }

    private boolean initialized;

    private TextView labelView;
    private ImageView badgeView;
}
