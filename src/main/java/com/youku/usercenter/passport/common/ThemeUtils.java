package com.youku.usercenter.passport.common;

import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.view.LoadingButton;

/**
 * Applies the passport theme to views.
 */
public class ThemeUtils {

    /**
     * A rounded background of the given colour for the button.
     */
    public static void setButtonBgColor(LoadingButton button, int color) {
        int radius = button.getResources().getDimensionPixelSize(R.dimen.passport_button_radius);
        button.setBackgroundDrawable(FragmentLauncher.createButtonBackground(color, color, radius));
    }
}
