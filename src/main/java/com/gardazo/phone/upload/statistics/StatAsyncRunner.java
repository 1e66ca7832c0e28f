/*
 * Passes an UploadStat to a cached thread pool, whose task compares errorSource with "NONE";
 * calling equals on the literal tolerates a null errorSource.
 */
package com.gardazo.phone.upload.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatAsyncRunner {

    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void reportAsync(final UploadStat uploadStat) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!"NONE".equals(uploadStat.errorSource)) {

                }
            }
        });
    }
}
