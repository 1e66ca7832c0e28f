/*
 * Extends AsyncTask with its own cancel flag so that a result arriving after a cancel request goes
 * to onCancelled instead of to the subclass's onResult. requestCancel sets the flag before asking
 * AsyncTask to cancel, and onPostExecute checks it.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CancellableTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private String logTag() {return LogEx.identityHex(this);}


    /**
     * The flag is set even when cancel returns false, so onPostExecute, if it still runs, treats
     * the result as cancelled.
     */
    public final boolean requestCancel(boolean mayInterrupt){
        cancelFlag.set(true);
        return cancel(mayInterrupt);
    }


    public final boolean isCancelRequested(){
        return cancelFlag.get();
    }



    @Override
    @Deprecated
    @SuppressLint("NewApi")
    protected void onPostExecute(Result result){
        if(cancelFlag.get()){
            LogEx.error(logTag(), "task has been cancelled yet");
            // onCancelled(Result) exists only from API level 11, so level 10 and below get the
            // no-argument form.
            if(Build.VERSION.SDK_INT > 10){
                onCancelled(result);
            }else{
                onCancelled();
            }
        }
        else{
            onResult(result);
        }
    }


    /**
     * Called from onPostExecute only when no cancel was requested.
     */
    protected abstract void onResult(Result result);


    /**
     * Written by requestCancel on any thread and read in onPostExecute, hence atomic.
     */
    private final AtomicBoolean cancelFlag = new AtomicBoolean();

}
