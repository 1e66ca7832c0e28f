package com.gardazo.phone;

/**
 * Styleable arrays built by hand from the attr ids in res/values/attrs_app.xml. Each array lists
 * its attrs in ascending id order, which obtainStyledAttributes requires.
 */
public final class GardazoStyles {
    public static final class styleable {
        /** color, radius, dx, dy, shape, side */
        public static final int[] ShadowLayout = {
                R.attr.shadowColor, R.attr.shadowRadius, R.attr.shadowDx,
                R.attr.shadowDy, R.attr.shadowShape, R.attr.shadowSide
        };
    }
}
