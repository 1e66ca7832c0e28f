package com.youku.usercenter.passport.common;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the portraits and icons of the passport screens into their image views.
 */
public class ImageLoader2 {

    private static ImageLoader2 instance;

    public static synchronized ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    /**
     * Drops the loader; the next getInstance makes a new one.
     */
    public static synchronized void release() {
        instance = null;
    }

    /**
     * An empty URL leaves the image the view has.
     */
    public void loadImage(ImageView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view.getContext().getApplicationContext()).load(url).into(view);
    }

    public void load(ImageView view, String url) {
        loadImage(view, url);
    }
}
