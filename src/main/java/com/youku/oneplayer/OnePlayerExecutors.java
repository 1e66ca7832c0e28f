/*
 * Builds a cached thread pool whose threads get per-pool names and are reset to non-daemon, normal
 * priority. The pool keeps no core threads. Each task is handed over through a synchronous queue,
 * so a new thread is created whenever no idle thread is waiting. Threads that stay idle for sixty
 * seconds end.
 */
package com.youku.oneplayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class OnePlayerExecutors {

    public static ExecutorService newCachedThreadPool() {
        return new ThreadPoolExecutor(0,
                Integer.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory());
    }

    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so it is shared by every factory: the first factory gets prefix
         * "oneplayer-1-thread-" and the second gets "oneplayer-2-thread-".
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        /**
         * Per factory, so thread numbers restart at 1 in each pool, giving names such as
         * "oneplayer-1-thread-1" and then "oneplayer-1-thread-2".
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "oneplayer-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the choice of stack size to the platform.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new thread takes its daemon flag and priority from the thread that creates it, so
            // both are reset here whatever the submitting thread uses.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }

            return t;
        }
    }
}
