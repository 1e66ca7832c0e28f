/*
 * Bundle accessor whose load creates the single Nowbar and whose unload frees it, so the bar
 * exists only while the bundle is loaded. trunk finds the loaded bundle by its class name. The
 * help method shows a one-button dialog over the caller. The feedback method sends a custom event
 * with the Wi-Fi name and the counts of online and recent devices, then thanks the user with a
 * toast.
 */
package com.yunos.tvhelper.ui.api;

import android.app.Activity;
import android.widget.Toast;

import com.gardazo.phone.R;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropertiesUtils;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.WifiUtils;
import com.yunos.lego.LegoBundleAccessor;
import com.yunos.tvhelper.support.api.SupportApi;
import com.yunos.tvhelper.ui.app.dialog.AppDlg;
import com.yunos.tvhelper.ui.app.dialog.DlgDef;
import com.yunos.tvhelper.ui.app.uielem.nowbar.Nowbar;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;

import java.util.Properties;

/**
 * The TV helper's UI bundle: keeps the nowbar while loaded, and opens the casting help and
 * feedback for the device picker.
 */
public class UiApiBu extends LegoBundleAccessor {
    @Override
    protected void onLoad() {
        Nowbar.createInst();
    }

    @Override
    protected void onUnload() {
        Nowbar.freeInst();
    }

    public static UiApiBu trunk() {
        // The bundle is looked up by this class's name and cast back to it.
        return (UiApiBu) getBundle(UiApiBu.class.getName());
    }

    public void openProjHelp(Activity caller) {
        // Order matters: prepare needs the caller to be set first, and showAsPopup does nothing
        // unless prepare has made the dialog READY.
        AppDlg dlg = new AppDlg();
        dlg.setCaller(caller);
        dlg.prepare();
        // reset drops any earlier buttons; the single positive button has no listener, so a tap
        // only closes the dialog.
        dlg.dlgView().setTitle(caller.getString(R.string.proj_help_title)).setMsg(R.string.proj_help_msg)
                .btns().reset().setBtn(DlgDef.DlgBtnId.POSITIVE, caller.getString(R.string.proj_help_ok), null);
        dlg.showAsPopup();
    }

    /** Reports that no TV could be found, with what the phone saw, and thanks the user. */
    public void openProjFeedback(Activity caller) {
        // The recent count is the size of the list filterDevices returns for a null filter.
        Properties props = PropertiesUtils.putPairs(new Properties(),
                "wifi", WifiUtils.getWifiName(),
                "online_dev_cnt", String.valueOf(DlnaApi.getBiz().getDevs().getDevices().size()),
                "recent_dev_cnt", String.valueOf(DlnaApi.getBiz().getRecent().filterDevices(null).size()));
        SupportApi.getSupportBiz().getUtTracker().customEvent("tp_feedback", props);
        Toast.makeText(caller, R.string.proj_feedback_thanks, Toast.LENGTH_SHORT).show();
    }
}
