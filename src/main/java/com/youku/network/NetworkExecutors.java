/*
 * Supplies shared thread pools for network work: a lazily built default pool and background pool,
 * each made by createThreadPool, plus one single-threaded scheduler built when the class loads.
 * Both lazy getters use double-checked locking on the class object over volatile fields, so
 * concurrent first callers get the same pool. Each pool gets its own NetworkThreadFactory, which
 * names the threads and sets their priority.
 */
package com.youku.network;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求线程池类
 *
 */
public class NetworkExecutors {

    private static final int corePoolSize = 5;
    private static final int maxPoolSize = 30;
    private static final int keepAliveSeconds = 60;
    /**
     * Volatile so that a thread passing the unsynchronized null check sees a fully built pool that
     * another thread published.
     */
    private static volatile ThreadPoolExecutor defaultExecutor;
    private static volatile ThreadPoolExecutor backgroundExecutor;
    private static int threadPriority = Thread.NORM_PRIORITY;

    /**
     * Built once at class load with one core thread; unlike the two pools it has no lazy path.
     */
    private static ScheduledExecutorService scheduledExecutor = new ScheduledThreadPoolExecutor(1,
            new NetworkThreadFactory(threadPriority));

    /**
     * 获取默认网络线程池
     */
    public static ThreadPoolExecutor getDefaultExecutor() {
        if (defaultExecutor == null) {
            synchronized (NetworkExecutors.class) {
                if (defaultExecutor == null) {
                    // Queue size 0 selects an unbounded queue, and ThreadPoolExecutor starts
                    // threads past the core count only when the queue refuses a task, so this pool
                    // runs at most 5 threads even though maxPoolSize is 30.
                    defaultExecutor = NetworkExecutors.createThreadPool(corePoolSize, maxPoolSize, keepAliveSeconds, 0,
                            new NetworkThreadFactory(threadPriority));
                }
            }
        }

        return defaultExecutor;
    }

    public static ThreadPoolExecutor getBackgroundExecutor() {
        if (backgroundExecutor == null) {
            synchronized (NetworkExecutors.class) {
                if (backgroundExecutor == null) {
                    // Core and maximum are both 5, so the pool holds up to five threads and queues
                    // the rest without limit.
                    backgroundExecutor = NetworkExecutors.createThreadPool(
                            corePoolSize, corePoolSize, keepAliveSeconds, 0,
                            new NetworkThreadFactory(threadPriority));
                }
            }
        }

        return backgroundExecutor;
    }


    /**
     * 创建线程池
     *
     * @param corePoolSize 核心线程
     * @param maxPoolSize 最大线程数
     * @param keepAliveSeconds 线程保持活跃的时间
     * @param queueSize 队列容量
     * @param threadFactory 线程创建工厂
     */
    public static ThreadPoolExecutor createThreadPool(int corePoolSize, int maxPoolSize, int keepAliveSeconds,
            int queueSize, ThreadFactory threadFactory) {
        BlockingQueue<Runnable> queue;
        // Only a positive size bounds the queue; zero or a negative value gives a queue with
        // Integer.MAX_VALUE capacity.
        if (queueSize > 0) {
            queue = new LinkedBlockingQueue<Runnable>(queueSize);
        } else {
            queue = new LinkedBlockingQueue<Runnable>();
        }

        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds,
                TimeUnit.SECONDS, queue, threadFactory);

        // allowCoreThreadTimeOut throws IllegalArgumentException when keep-alive is not positive,
        // hence the guard; with 60 seconds, even core threads exit after a minute idle.
        if (keepAliveSeconds > 0) {
            threadPool.allowCoreThreadTimeOut(true);
        }

        return threadPool;
    }


    /**
     * 获取定时任务执行器
     */
    public static ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    private static class NetworkThreadFactory implements ThreadFactory {

        /**
         * Each factory has its own counter, so numbering restarts at 0 in each pool, and a name
         * such as NetWork PoolThread:0 can exist in several pools at once.
         */
        private final AtomicInteger threadCounter = new AtomicInteger();

        private int priority;

        public NetworkThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            final StringBuilder threadName = new StringBuilder();
            threadName.append("NetWork Pool");

            threadName.append("Thread:").append(threadCounter.getAndIncrement());

            Thread thread = new Thread(r, threadName.toString());
            thread.setPriority(priority); // 设置线程优先级，默认为Thread.NORM_PRIORITY
            return thread;
        }

    }
}
