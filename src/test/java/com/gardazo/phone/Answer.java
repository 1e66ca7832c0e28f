package com.gardazo.phone;

import static org.junit.Assert.assertTrue;

import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.result.Result;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A ResultCallback that waits for the one answer of an ApiClient call. */
class Answer<T extends Result> implements ResultCallback<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    volatile T result;
    volatile boolean success;

    @Override
    public void onSuccess(T result) {
        this.result = result;
        success = true;
        done.countDown();
    }

    @Override
    public void onFailure(T result) {
        this.result = result;
        done.countDown();
    }

    /** The result handed to onSuccess; fails when the call ended in onFailure. */
    T success() throws InterruptedException {
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        assertTrue("onFailure with code " + (result == null ? null : result.getResultCode()), success);
        return result;
    }

    /** The result handed to onFailure; fails when the call ended in onSuccess. */
    T failure() throws InterruptedException {
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        assertTrue("onSuccess", !success);
        return result;
    }
}
