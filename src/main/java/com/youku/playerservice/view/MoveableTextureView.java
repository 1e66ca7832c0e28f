package com.youku.playerservice.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * A TextureView that keeps its SurfaceTexture when it is detached and re-attached (surface mode
 * 2), so that a moved player view goes on showing the same video surface.
 */
public class MoveableTextureView extends TextureView {

    private SurfaceTexture cachedSurfaceTexture;

    public MoveableTextureView(Context context) {
        super(context);
    }

    public void setCacheSurfaceTexture(SurfaceTexture surfaceTexture) {
        cachedSurfaceTexture = surfaceTexture;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cachedSurfaceTexture != null && getSurfaceTexture() != cachedSurfaceTexture) {
            setSurfaceTexture(cachedSurfaceTexture);
        }
    }
}
