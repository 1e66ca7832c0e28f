/*
 * Shows the listener's definitions in a single-choice dialog with its selected index checked, and
 * hands the tapped index back to the listener. prepare moves IDLE to READY once a caller is set,
 * showAsPopup shows only from READY and marks SHOWING, and any dismiss returns to IDLE, so each
 * showing needs a fresh prepare.
 */
package com.yunos.tvhelper.ui.bridge.definition;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.gardazo.phone.R;
import com.yunos.tvhelper.ui.app.popup.PopupDef;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;

import java.util.List;

/**
 * The definitions of the projected video, the selected one checked; a tap picks one and closes
 * the popup.
 */
public class ProjDefinitionsPopup {
    private final UiBridgeDef.IProjDefinitionsPickerListener mListener;
    private Activity mCaller;
    private PopupDef.PopupStat mStat = PopupDef.PopupStat.IDLE;
    private AlertDialog mDialog;

    public ProjDefinitionsPopup(UiBridgeDef.IProjDefinitionsPickerListener listener) {
        mListener = listener;
    }

    public void setCaller(Activity caller) {
        mCaller = caller;
    }

    public void prepare() {
        // Only an idle popup that has a caller becomes READY; calling prepare while SHOWING
        // changes nothing.
        if (PopupDef.PopupStat.IDLE == mStat && null != mCaller) {
            mStat = PopupDef.PopupStat.READY;
        }
    }

    public void showAsPopup() {
        List<String> definitions = mListener.getDefinitions();
        // Returns without a dialog unless the popup was prepared, so a second call while SHOWING
        // does nothing; a null list also skips it.
        if (PopupDef.PopupStat.READY != mStat || mCaller.isFinishing() || null == definitions) {
            return;
        }
        mDialog = new AlertDialog.Builder(mCaller)
                .setTitle(R.string.proj_definitions_title)
                .setSingleChoiceItems(definitions.toArray(new String[0]), mListener.getSelectedIndex(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mListener.onDefinitionPicked(which);
                            }
                        })
                .create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
                mStat = PopupDef.PopupStat.IDLE;
            }
        });
        mStat = PopupDef.PopupStat.SHOWING;
        mDialog.show();
    }

    /**
     * Does nothing when no dialog exists; otherwise the dismiss listener set in showAsPopup resets
     * the popup to IDLE.
     */
    public void dismissIf() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }
}
