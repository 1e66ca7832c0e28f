/*
 * Controls one upload through the steps added to it: start, pause or cancel it, set its state and
 * give its current step. States 0 to 5 are the normal ones, and -1 marks failure.
 */
package com.gardazo.phone.upload.core;

public interface UploadTaskController {

    //操作状态
    int STATE_CREATED = 0;
    int STATE_STARTED = 1;
    int STATE_PAUSED = 2;
    int STATE_FINISHED = 3;
    int STATE_CANCELLED = 4;
    int STATE_STOPPED = 5;
    int STATE_FAILED = -1;

    void addAction(UploadStep action);

    void start();

    void pause();

    void cancel();

    boolean isPaused();

    AbsUploadTask getUploadTask();

    void setState(int state);

    UploadStep getCurrentAction();


}
