/*
 * Background thread that samples the uploaded byte total once a second and reports the rate in
 * KB/s to an UploadInnerListener. Callers feed totals through update() and stop the loop with
 * cancel(), which takes effect after the current sleep.
 */
package com.gardazo.phone.upload.listener;

public class UploadSpeedMonitor extends Thread {
    private static final int CHECK_SPEED_INTERVAL = 1000;

    private UploadInnerListener uploadInnerListener;
    private int speed = 0;
    private volatile boolean run = true;
    private long uploadedSize = 0;

    @Override
    public void run() {
        while (this.run) {
            long last = this.uploadedSize;
            try {
                Thread.currentThread().sleep(CHECK_SPEED_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Bytes gained over one interval divided by 1024: a total rising from 204800 to 512000
            // gives 300. A smaller total passed to update makes this negative, and getSpeed clamps
            // that to 0.
            this.speed = (int) ((this.uploadedSize - last) / 1024 / (CHECK_SPEED_INTERVAL / 1000));
            if (this.uploadInnerListener != null) {
                this.uploadInnerListener.onSpeedChanged(this.getSpeed());
            }
        }

    }

    public void setUploadInnerListener(UploadInnerListener uploadInnerListener) {
        this.uploadInnerListener = uploadInnerListener;
    }

    public void update(long size) {
        this.uploadedSize = size;
    }

    public void cancel() {
        this.run = false;
    }

    public int getSpeed() {
        return this.speed < 0 ? 0 : this.speed;
    }
}
