/*
 * Wraps an AlertDialog in a three-state life: prepare moves IDLE to READY once a caller is set,
 * showAsPopup builds the dialog from DlgView and moves to SHOWING, and any dismissal goes back to
 * IDLE through the dismiss listener. DlgView holds the title, the message resource and DlgBtns,
 * which maps each button id to its text and optional listener; their setters return themselves or
 * each other so that setup can be chained. A dialog that has been shown must be prepared again
 * before it can be shown once more.
 */
package com.yunos.tvhelper.ui.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import com.yunos.tvhelper.ui.app.popup.PopupDef;

import java.util.EnumMap;
import java.util.Map;

/**
 * A message dialog over its caller activity: setCaller and prepare, fill dlgView(), then
 * showAsPopup. A button click dismisses it after telling its listener.
 */
public class AppDlg {
    private Activity mCaller;
    /**
     * Moves forward only through prepare and showAsPopup, and back to IDLE only through the
     * dismiss listener.
     */
    private PopupDef.PopupStat mStat = PopupDef.PopupStat.IDLE;
    private final DlgView mView = new DlgView();
    /**
     * Non-null only while the dialog is shown; dismissIf depends on this.
     */
    private AlertDialog mDialog;

    public PopupDef.PopupStat getPopupStat() {
        return mStat;
    }

    public void setCaller(Activity caller) {
        mCaller = caller;
    }

    public void prepare() {
        // The call is ignored when no caller is set or when the dialog is already READY or
        // SHOWING.
        if (PopupDef.PopupStat.IDLE == mStat && null != mCaller) {
            mStat = PopupDef.PopupStat.READY;
        }
    }

    public boolean canShow() {
        // Also false while the caller is finishing, so no dialog is built for an activity that is
        // going away.
        return PopupDef.PopupStat.READY == mStat && !mCaller.isFinishing();
    }

    public DlgView dlgView() {
        return mView;
    }

    public void showAsPopup() {
        if (!canShow()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mCaller).setTitle(mView.mTitle);
        // A zero id means no message was set, and the dialog then has a title only.
        if (0 != mView.mMsgResId) {
            builder.setMessage(mView.mMsgResId);
        }
        // EnumMap iterates in enum order; the button id picks the builder slot, and NEUTRAL
        // reaches its slot through the else branch.
        for (final Map.Entry<DlgDef.DlgBtnId, DlgBtns.Btn> btn : mView.mBtns.mBtns.entrySet()) {
            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A null listener is skipped, and the dialog still closes, because alert
                    // dialog buttons dismiss on click.
                    if (null != btn.getValue().listener) {
                        btn.getValue().listener.onBtnClicked(btn.getKey());
                    }
                }
            };
            if (DlgDef.DlgBtnId.POSITIVE == btn.getKey()) {
                builder.setPositiveButton(btn.getValue().text, onClick);
            } else if (DlgDef.DlgBtnId.NEGATIVE == btn.getKey()) {
                builder.setNegativeButton(btn.getValue().text, onClick);
            } else {
                builder.setNeutralButton(btn.getValue().text, onClick);
            }
        }
        mDialog = builder.create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Back to IDLE, so prepare must run again before the next show.
                mDialog = null;
                mStat = PopupDef.PopupStat.IDLE;
            }
        });
        mStat = PopupDef.PopupStat.SHOWING;
        mDialog.show();
    }

    public void dismissIf() {
        // Does nothing unless the dialog is being shown.
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }

    public static class DlgView {
        private String mTitle;
        private int mMsgResId;
        private final DlgBtns mBtns = new DlgBtns(this);

        public DlgView setTitle(String title) {
            mTitle = title;
            return this;
        }

        public DlgView setMsg(int msgResId) {
            mMsgResId = msgResId;
            return this;
        }

        public DlgBtns btns() {
            return mBtns;
        }
    }

    public static class DlgBtns {
        private static class Btn {
            String text;
            DlgDef.IDlgBtnClickListener listener;
        }

        private final DlgView mView;
        /**
         * One button per id: calling setBtn with an id already present replaces that button, and
         * reset clears them all.
         */
        private final Map<DlgDef.DlgBtnId, Btn> mBtns = new EnumMap<DlgDef.DlgBtnId, Btn>(DlgDef.DlgBtnId.class);

        DlgBtns(DlgView view) {
            mView = view;
        }

        public DlgBtns reset() {
            mBtns.clear();
            return this;
        }

        public DlgBtns setBtn(DlgDef.DlgBtnId btnId, String text, @Nullable DlgDef.IDlgBtnClickListener listener) {
            Btn btn = new Btn();
            btn.text = text;
            btn.listener = listener;
            mBtns.put(btnId, btn);
            return this;
        }

        public DlgView view() {
            return mView;
        }
    }
}
