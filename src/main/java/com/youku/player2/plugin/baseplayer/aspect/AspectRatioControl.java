/*
 * Declares the cut-mode codes and the contract for storing a width/height picture ratio and
 * resizing the video view to match it, returning which cut case applies.
 */
package com.youku.player2.plugin.baseplayer.aspect;

public interface AspectRatioControl {
    public static final int MODE_AUTO = 0;
    public static final int MODE_FILL = 1;
    public static final int MODE_CROP_WIDTH = 2;
    public static final int MODE_CROP_HEIGHT = 3;
    public static final int MODE_STRETCH = 4;  // 根据画面与窗口的比例自动选择裁剪方式

    /**
     * 设置画面比例
     *
     * @param ratio width/height
     */
    public void setAspectRatio(float ratio);

    /**
     * 根据当前的aspectRatio，重新设置宽高。
     *
     * @return 0 不裁剪，1 画面比窗口宽，2 画面不比窗口宽
     */
    public int fitViewToVideo();
}
