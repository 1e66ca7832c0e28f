/*
 * Handles a request to show the DLNA device picker and turns a picked device into a projection
 * request on the player's event bus. When the current item reports online or offline, it shows a
 * notice dialog instead of a picker. Otherwise, fullscreen mode uses an in-layer picker view whose
 * presenter is this plugin, and other modes open a separate picker activity with a listener. Both
 * the view's selection and the activity's listener post the same projection event carrying the
 * chosen Client.
 */
package com.youku.player2.plugin.dlnadevicepicker;

import android.support.annotation.Nullable;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.res.R;
import com.yunos.tvhelper.ui.app.dialog.AppDlg;
import com.yunos.tvhelper.ui.app.dialog.DlgDef;
import com.yunos.tvhelper.ui.app.popup.PopupDef;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.activities.DevpickerActivity;
import com.yunos.youku.multiscreen.YkMultiscreenEntry;

public class DevicePickerPlugin extends AbsPlugin implements DevicePickerContract.DevicePickerPresenter {

    /**
     * Created once and reused; it is prepared only while its popup state is idle, so a repeated
     * request does not prepare a dialog that is already up.
     */
    private AppDlg dialog = new AppDlg();
    private DlnaDevicePickerView pickerView;
    /**
     * Listener handed to the picker activity; a null Client means nothing was picked, so nothing
     * is posted.
     */
    private UiBridgeDef.IDevpickerListener devpickerListener = new UiBridgeDef.IDevpickerListener() {
        @Override
        public void onDevPicked(@Nullable Client client) {
            if (client != null) {
                final Event event = new Event("kubus://dlna/notification/request_dlna_projection");
                event.data = client;
                mPlayerContext.getEventBus().post(event);
            }
        }
    };
    public DevicePickerPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mAttachToParent = true;
        this.mPlayerContext = playerContext;
        // Registering is what makes the @Subscribe methods below receive bus events.
        this.mPlayerContext.getEventBus().register(this);
        // the picker of the full screen player lies in this plugin's layer
        pickerView = new DlnaDevicePickerView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
        // The view reports selection and dismissal back through onDeviceSelected and onDismiss.
        pickerView.setPresenter(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayerDestroy(Event event) {
        // Releases the picker view's listeners once the player goes away.
        pickerView.unregisterListeners();
    }

    @Subscribe(eventType = "kubus://dlna/notification/request_dlna_show_fullscreen", priority = 1, threadMode = ThreadMode.POSTING)
    public void dlnaShowFullScreen(Event event) {
        // Items reporting online or offline take the notice-dialog branch; anything else falls
        // through to the picker, which needs an activity.
        if (mPlayerContext != null
                && mPlayerContext.getPlayer() != null
                && mPlayerContext.getPlayer().getCurrentItem() != null
                && (mPlayerContext.getPlayer().getCurrentItem().isOnline() || mPlayerContext.getPlayer().getCurrentItem().isOffline())) {
            // Preparing needs the multiscreen entry initialized and an idle dialog; canShow below
            // then decides whether it is shown.
            if (YkMultiscreenEntry.isInited() && dialog != null && dialog.getPopupStat() == PopupDef.PopupStat.IDLE){
                dialog.setCaller(mPlayerContext.getActivity());
                dialog.prepare();
            }
            if (dialog != null && dialog.canShow()) {
                // reset clears earlier buttons so the dialog ends up with the single positive
                // button, which has no click listener.
                dialog.dlgView()
                        .setTitle(mPlayerContext.getActivity().getString(R.string.dlna_drm_title))
                        .setMsg(R.string.dlna_drm_content)
                        .btns()
                        .reset()
                        .setBtn(DlgDef.DlgBtnId.POSITIVE, mPlayerContext.getActivity().getString(R.string.dlna_ok), null);
                dialog.showAsPopup();
            }
        } else if (mPlayerContext != null
                && mPlayerContext.getActivity() != null) {
            if (ModeManager.isFullScreen(mPlayerContext)) {
                pickerView.show();
                // The member scene is queried each time the fullscreen picker is shown.
                pickerView.queryMemberScene();
            } else {
                DevpickerActivity.open(mPlayerContext.getActivity(), devpickerListener);
            }
        }
    }

    @Override
    public void onDeviceSelected(Client data) {
        // Same event as the activity listener posts, so both picker paths lead to one projection
        // handler.
        final Event event = new Event("kubus://dlna/notification/request_dlna_projection");
        event.data = data;
        mPlayerContext.getEventBus().post(event);
    }

    @Override
    public void onDismiss() {
    }
}
