package com.youku.usercenter.passport;

import android.graphics.Color;

/**
 * Look of the passport screens: the clear icon of the input fields and the colours of the primary
 * button.
 */
public class PassportTheme {

    private int iconClear = R.drawable.passport_edittext_clear;

    private int primaryBtnBgColor = Color.rgb(0x24, 0xA5, 0xFF);

    private int primaryBtnTextColor = Color.WHITE;

    public int getIconClear() {
        return iconClear;
    }

    public int getPrimaryBtnBgColor() {
        return primaryBtnBgColor;
    }

    public int getPrimaryBtnTextColor() {
        return primaryBtnTextColor;
    }
}
