package com.yunos.tvhelper.ui.app.popup;

/**
 * Life of a popup: IDLE until prepared for a caller activity, READY to show, SHOWING until
 * dismissed, then IDLE again.
 */
public class PopupDef {
    public enum PopupStat {
        IDLE,
        READY,
        SHOWING,
    }
}
