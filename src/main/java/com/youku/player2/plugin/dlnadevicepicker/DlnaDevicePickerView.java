/*
 * Shows a lazily inflated overlay that lists nearby and recent DLNA devices for casting and hands
 * the chosen device to a presenter. When the view is inflated, it binds its widgets, registers for
 * connectivity and DLNA device-list changes, and starts a 5-second search timeout. Those change
 * events drive updateDeviceList, which refills the shared devices list and switches between the
 * list layer and the tips layer. The clicked row either selects the device at once or is kept as
 * pendingClient until a later device-list change shows it. queryMemberScene optionally fills the
 * scene button with a caption and link from an Mtop response.
 */
package com.youku.player2.plugin.dlnadevicepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.WifiUtils;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.res.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player2.util.EffectAnimator;
import com.youku.player2.view.DlnaPopupItemView;
import com.youku.player2.c.DividerItemDecoration;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.support.api.MtopPublic;
import com.yunos.tvhelper.support.api.SupportApi;
import com.yunos.tvhelper.ui.api.UiApiBu;
import com.yunos.tvhelper.ui.app.view.LayerLayout;
import com.yunos.tvhelper.ui.bridge.devs.DevsSort;
import com.yunos.tvhelper.ui.bridge.mtop.ContentItemDo;
import com.yunos.tvhelper.ui.bridge.mtop.MtopMemberSceneReq;
import com.yunos.tvhelper.ui.bridge.mtop.MtopMemberSceneResp;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.ArrayList;
import java.util.List;

public class DlnaDevicePickerView extends LazyInflatedView implements DevicePickerContract.DevicePickerView{

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast throws ClassCastException unless the presenter implements
        // DevicePickerContract.DevicePickerPresenter.
        this.setDevicePresenter((DevicePickerContract.DevicePickerPresenter) presenter);
    }
    private String getLogTag() {
        return LogEx.tag(this);
    }
    private FragmentActivity activity;
    private ImageView refreshButton;
    private TextView refreshTitle;
    private LinearLayout tipsView;
    private TextView noDeviceText;
    private TextView wifiSettingButton;
    private TextView feedbackButton;
    private TextView devTextView;
    private TextView projTipsView;
    private TextView projSceneButton;
    /**
     * One listener serves every button and tells them apart by view id, so a new button needs both
     * a setOnClickListener call in bindViews and a branch here.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.dlna_feedback_btn) {
                UiApiBu.trunk().openProjFeedback(activity);
            } else if (id == R.id.dlna_proj_tips) {
                UiApiBu.trunk().openProjHelp(activity);
            } else if (id == R.id.dlna_wifi_setting) {
                WifiUtils.openWifiSettings(activity);
            } else if (id == R.id.dlna_refresh_btn) {
                refreshDevices();
            } else if (id == R.id.dlna_proj_sence) {
                openProjScene();
            }

        }
    };
    /**
     * Set only at the end of bindViews, so resume and row clicks can tell whether the views and
     * listeners exist yet.
     */
    private boolean ready = false;
    /**
     * A device the user tapped while it was not in the live DLNA list; dlnaListener selects it
     * once it appears, then clears it.
     */
    private Client pendingClient;
    /**
     * Layer 0 holds the device list and layer 1 holds the no-device and no-network tips, as chosen
     * in updateDeviceList.
     */
    private LayerLayout layerLayout;

    public DlnaDevicePickerView(Context context, ILMLayerManager<ViewGroup> layerManager, String id) {
        super(context, layerManager, id, R.layout.plugin_dlna_device);

        // The context must be a FragmentActivity or this cast throws; the activity is later used
        // to open help, feedback, Wi-Fi settings and the scene link.
        this.activity = (FragmentActivity)context;
    }

    @Override
    protected void onInflate(View inflatedView) {
        bindViews(inflatedView);
    }
    private void bindViews(View view) {
        devTextView = (TextView) view.findViewById(R.id.dlna_dev_text);
        layerLayout = (LayerLayout) view.findViewById(R.id.dlna_layerlout);
        feedbackButton = (TextView) view.findViewById(R.id.dlna_feedback_btn);
        projTipsView = (TextView) view.findViewById(R.id.dlna_proj_tips);
        tipsView = (LinearLayout) view.findViewById(R.id.dlna_tips_view);
        noDeviceText = (TextView) view.findViewById(R.id.wifi_no_device);
        wifiSettingButton = (TextView) view.findViewById(R.id.dlna_wifi_setting);
        refreshTitle = (TextView) view.findViewById(R.id.dlna_refresh_title);
        refreshButton = (ImageView) view.findViewById(R.id.dlna_refresh_btn);
        projSceneButton = (TextView) view.findViewById(R.id.dlna_proj_sence);
        projTipsView.setOnClickListener(buttonClickListener);
        feedbackButton.setOnClickListener(buttonClickListener);
        wifiSettingButton.setOnClickListener(buttonClickListener);
        refreshButton.setOnClickListener(buttonClickListener);
        projSceneButton.setOnClickListener(buttonClickListener);

        // The container's listener matches no branch, but being clickable it takes touches inside
        // the picker, so they do not reach the root touch listener that dismisses.
        view.findViewById(R.id.device_picker_contaniner).setOnClickListener(buttonClickListener);

        RecyclerView dlnaDevList = (RecyclerView) view.findViewById(R.id.dlna_dev_list);
        dlnaDevList.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        dlnaDevList.setLayoutManager(layoutManager);
        // The adapter reads the shared devices field, so every change to that list must be
        // followed by notifyDataSetChanged, as updateDeviceList does in the Wi-Fi case.
        dlnaDevList.setAdapter(adapter);
        dlnaDevList.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        ConnectivityMgr.getInstance().addListener(this.connectivityListener);

        DlnaApi.getBiz().getDevs().addListener(this.dlnaListener);

        // Called after the views above are bound, because startSearchTimeout returns early while
        // refreshButton or refreshTitle is null.
        this.startSearchTimeout();

        this.ready = true;
        // touching outside the list dismisses the picker
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches the root hides the picker and tells the presenter;
                // returning true consumes the event.
                hide();
                presenter.onDismiss();
                return true;
            }
        });
    }

    private void refreshDevices() {
        // Shows the searching title and hides the button while the search runs, the same visual
        // state startSearchTimeout sets.
        if (refreshTitle.getVisibility() == View.INVISIBLE) {
            refreshTitle.setVisibility(View.VISIBLE);
        }
        refreshButton.setVisibility(View.INVISIBLE);
        DlnaApi.getBiz().getDevs().start();
        // Clears any pending timeout so that only the new one restores the refresh button.
        LegoApp.getHandler().removeCallbacks(mSearchDevsRunalbe);
        LegoApp.getHandler().postDelayed(mSearchDevsRunalbe, 5000L); // 启动新一轮搜索超时
    }
    private void openProjScene() {

        String link = (String)projSceneButton.getTag();

        // Does nothing until showContent has stored a valid link in the button's tag, so a tap
        // before the Mtop reply arrives is ignored.
        if (!StringUtils2.isNotEmpty(link)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
    /**
     * Runs 5000 ms after a search starts and only restores the refresh button and hides the title;
     * it does not stop the device search.
     */
    private Runnable mSearchDevsRunalbe = new Runnable() {
        @Override
        public void run() {
            LogEx.i("DevpickerFragment", "mSearchDevsRunalbe");
            refreshButton.setVisibility(View.VISIBLE);
            refreshTitle.setVisibility(View.INVISIBLE);
        }
    };
    private void startSearchTimeout() {
        // resume can run before inflation, when these views are still null, so the timeout is
        // skipped then.
        if(refreshButton == null || refreshTitle == null) {
            return;
        }
        if (refreshTitle.getVisibility() == View.INVISIBLE) {
            refreshTitle.setVisibility(View.VISIBLE);
        }
        refreshButton.setVisibility(View.INVISIBLE);
        LegoApp.getHandler().postDelayed(this.mSearchDevsRunalbe, 5000L);
    }
    /**
     * Re-notifies the adapter and, once inflated, re-registers the connectivity listener; hide
     * removes it, so this restores it.
     */
    public void resume() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if(ready) {
            // Removing before adding keeps the listener from being registered twice if resume runs
            // while it is still attached.
            ConnectivityMgr.getInstance().removeListener(this.connectivityListener);
            ConnectivityMgr.getInstance().addListener(this.connectivityListener);
        }
        if(ConnectivityMgr.getInstance().getType() == ConnectivityMgr.ConnectivityType.WIFI) {
            // Cancels any timeout still pending before posting a new one, so only one 5-second
            // timer restores the button.
            LegoApp.getHandler().removeCallbacks(this.mSearchDevsRunalbe);
            this.startSearchTimeout();
        }
    }

    /**
     * Detaches all listeners, the pending timeout and any in-flight Mtop request; afterwards
     * devices is null until updateDeviceList recreates it.
     */
    public void unregisterListeners() {
        ConnectivityMgr.getInstance().removeListener(this.connectivityListener);
        LegoApp.getHandler().removeCallbacks(this.mSearchDevsRunalbe);
        DlnaApi.getBiz().getDevs().removeListener(this.dlnaListener);

        SupportApi.getSupportBiz().getMtopManager().cancelAll(this.memberSceneCallback);

        this.devices = null;
    }
    public void onBackKey(int keyCode) {
        LogEx.i("DevpickerFragment", "onBack:" + keyCode);
    }
    public void setDevicePresenter(DevicePickerContract.DevicePickerPresenter devicePresenter) {
        this.presenter = devicePresenter;
    }

    /**
     * Each row's holder is also that row's click listener, wired in onCreateViewHolder.
     */
    private class DevViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        DevViewHolder(ViewGroup itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            Client client = null;

            if (ready) {
                int pos = this.getAdapterPosition();
                // getAdapterPosition can be out of range, for example -1 or a stale index after
                // the list was cleared, so the index is checked before reading devices.
                if (pos >= 0 && pos < devices.size()) {
                    client = devices.get(pos);
                }
            }

            // Only a device still present in the live DLNA list is selected at once; recent
            // entries that are offline fail this check.
            if (client != null
                    && DlnaApi.getBiz().getDevs().getDevices().contains(client)) {
                presenter.onDeviceSelected(client);
                hide();
                return;
            }
            // A stored null also clears any earlier pending device; the refresh then lets
            // dlnaListener pick this device if it comes back online.
            pendingClient = client; // can be null
            refreshDevices();
        }
    }
    private ConnectivityMgr.ConnectivityListener connectivityListener = new ConnectivityMgr.ConnectivityListener() {

        @Override
        public void onConnectivityChanged(ConnectivityMgr.ConnectivityType type) {
            // Any change of network type rebuilds the list and the tips, so moving from Wi-Fi to
            // mobile empties the list at once.
            updateDeviceList();
        }
    };
    private DevicePickerContract.DevicePickerPresenter presenter;

    /**
     * Shared by the adapter, the row clicks and updateDeviceList; it is nulled in
     * unregisterListeners, which is why getItemCount and updateDeviceList check for null.
     */
    private List<Client> devices = new ArrayList<Client>();


    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            ViewGroup v = (ViewGroup) LayoutInflater.from(LegoApp.getApplication())
                    .inflate(R.layout.full_func_dev_list_item, parent, false);
            DevViewHolder vh = new DevViewHolder(v);

            // The listener is set on the whole row, so a tap anywhere on it goes to
            // DevViewHolder.onClick.
            v.setOnClickListener(vh);

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Client dev = devices.get(position);
            ((DlnaPopupItemView) holder.itemView).setDev(dev);
        }

        @Override
        public int getItemCount() {
            return devices != null ? devices.size() : 0;
        }
    };

    private DlnaPublic.Listener dlnaListener = new DlnaPublic.Listener() {
        @Override
        public void onChanged() {

            // The list is refreshed before the pending check so the adapter matches the live
            // devices before the picker may hide.
            updateDeviceList();

            if (pendingClient != null
                    && DlnaApi.getBiz().getDevs().getDevices().contains(pendingClient)) {
                LogEx.i(
                        getLogTag(),
                        "pending dev found: " + pendingClient.toString());
                Client dev = pendingClient;
                // Cleared before calling the presenter so a later change event cannot select the
                // same device twice.
                pendingClient = null;
                presenter.onDeviceSelected(dev);
                hide();
            }
        }
    };

    private void updateDeviceList() {

        ConnectivityMgr.ConnectivityType type = ConnectivityMgr.getInstance().getType();

        LogEx.i(getLogTag(), "conn type: " + type);

        // Recreates the list if unregisterListeners has nulled it, so a later show does not fail.
        if (devices == null) {
            devices = new ArrayList<Client>();
        }
        if(ConnectivityMgr.ConnectivityType.WIFI == type) {

            devices.clear();
            // Online devices come first and recent ones follow, so with two online and one recent
            // device the rows are online, online, recent.
            devices.addAll(DevsSort.getInst().onlineDevs());
            devices.addAll(DevsSort.getInst().recentDevs());
            // No devices on Wi-Fi shows the tips layer with the Wi-Fi name in the text, plus the
            // feedback button, and hides the scene button.
            if(devices.isEmpty()) {
                noDeviceText.setText(LegoApp.getApplication().getString(R.string.devs_title_wifi_nodev
                        , WifiUtils.getWifiName()));
                layerLayout.showOneLayer(1);
                tipsView.setVisibility(View.VISIBLE);
                feedbackButton.setVisibility(View.VISIBLE);
                projSceneButton.setVisibility(View.GONE);
                devTextView.setText(R.string.dlna_not_device_tishi);
            }
            else {
                noDeviceText.setText(LegoApp.getApplication().getString(R.string.devs_title_wifi
                        , WifiUtils.getWifiName()));
                devTextView.setText(R.string.dlna_select_device);
                layerLayout.showOneLayer(0);
                adapter.notifyDataSetChanged();
                projSceneButton.setVisibility(View.VISIBLE);
            }
            wifiSettingButton.setVisibility(View.GONE);
        } else if (ConnectivityMgr.ConnectivityType.NONE == type) {
            noDeviceText.setText(R.string.devs_title_no_network);
            layerLayout.showOneLayer(1);
            tipsView.setVisibility(View.GONE);
            feedbackButton.setVisibility(View.GONE);
            projSceneButton.setVisibility(View.VISIBLE);
            wifiSettingButton.setVisibility(View.VISIBLE);
            devices.clear();
        }
        else {
            noDeviceText.setText(R.string.devs_title_mobile);
            layerLayout.showOneLayer(1);
            tipsView.setVisibility(View.VISIBLE);
            feedbackButton.setVisibility(View.GONE);
            projSceneButton.setVisibility(View.VISIBLE);
            wifiSettingButton.setVisibility(View.VISIBLE);
            devices.clear();
        }

        // A device search starts only on Wi-Fi; each result then arrives through
        // dlnaListener.onChanged, which calls back into this method.
        if (ConnectivityMgr.ConnectivityType.WIFI == type) {
            DlnaApi.getBiz().getDevs().start();
        }
    }

    /**
     * Sends a request with fixed values; the reply arrives through memberSceneCallback, which
     * unregisterListeners cancels.
     */
    public void queryMemberScene() {

        MtopMemberSceneReq req = new MtopMemberSceneReq();

        req.scene = "play_tv";
        req.device = "6";
        req.ytid = "0";
        req.videoId = "0";
        req.channel = "0";
        req.psid = "0";
        req.mediaId = "0";
        req.platform = "0";
        req.uid = "0";
        req.mediaType = "0";

        SupportApi.getSupportBiz().getMtopManager().send(req, MtopMemberSceneResp.class,
                memberSceneCallback);
    }
    private MtopPublic.MtopResultListener<MtopMemberSceneResp> memberSceneCallback = new MtopPublic.MtopResultListener<MtopMemberSceneResp>() {
        @Override
        public void onSuccess(MtopPublic.MtopBaseReq req, @NonNull MtopMemberSceneResp resp, MtopPublic.MtopDataSource dataSrc) {
            handleResponse(resp);
        }

        @Override
        public void onFailure(MtopPublic.MtopBaseReq req, MtopPublic.MtopErr err) {
            // Failure passes null, which handleResponse ignores, so the scene button keeps its
            // layout text and has no link.
            handleResponse((MtopMemberSceneResp) null);
        }

        private void handleResponse(MtopMemberSceneResp resp) {

            if (null != resp) {
                if(resp.result.content_list.isEmpty()) {
                    LogEx.i(getLogTag(), "empty list");
                    return;
                }
                // Only the first item of content_list is used; any later items are ignored.
                showContent(resp.result.content_list.get(0));
            }
        }

        private void showContent(ContentItemDo item) {

            // The item must be shown, have content type H5 (case ignored), a non-empty caption and
            // a valid URL link; the first check that fails ends the method and leaves the button
            // unchanged.
            if (!item.show_content) {
                LogEx.e(getLogTag(), "not show_content");
                return;
            }

            if (!item.content_type.equalsIgnoreCase("H5")) {
                LogEx.e(getLogTag(), "content_type not H5");
                return;
            }

            // data_ext
            if (null == item.data_ext) {
                return;
            }

            if (!StringUtils2.isNotEmpty((String) item.data_ext.get("caption"))) {
                LogEx.e(getLogTag(), "invalid caption");
                return;
            }

            if (!URLUtil.isValidUrl((String) item.data_ext.get("link"))) {
                LogEx.e(getLogTag(), "invalid link");
                return;
            }

            if(projSceneButton != null) {
                projSceneButton.setText((String) item.data_ext.get("caption"));
                // The tag holds the link that openProjScene later reads and opens with
                // ACTION_VIEW.
                projSceneButton.setTag((String) item.data_ext.get("link"));
            }
        }
    };

    @Override
    public void show() {
        // isShow is read before super.show so the list refresh and entry animation run only when
        // the picker goes from hidden to shown.
        boolean isShow = isShow();
        super.show();
        if (!isShow) {
            updateDeviceList();
            EffectAnimator.doInAnimation(this.mInflatedView, null);
        }
    }

    @Override
    public void hide() {
        // Before inflation there is no view to hide and no listener was registered, so nothing is
        // done.
        if (isInflated) {
            // Visibility is read before super.hide so the exit animation plays only if the picker
            // was actually visible.
            boolean visible = this.mInflatedView.getVisibility() == View.VISIBLE;
            super.hide();
            if (visible)
                EffectAnimator.doOutAnimation(this.mInflatedView, null);
            // Only the connectivity listener and the timeout are dropped here; the DLNA listener
            // stays registered until unregisterListeners, so a pending device can still be
            // selected.
            ConnectivityMgr.getInstance().removeListener(connectivityListener);
            LegoApp.getHandler().removeCallbacks(this.mSearchDevsRunalbe);
        }
    }
}
