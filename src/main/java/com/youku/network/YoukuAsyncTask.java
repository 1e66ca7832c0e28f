/*
 * Runs doInBackground2 on a shared thread pool and delivers progress, results and cancellation to
 * overridable hooks through one static Handler. execute moves status from PENDING to RUNNING,
 * calls onPreExecute on the calling thread, stores the params in the worker callable and submits
 * the FutureTask. When the future completes, its done() posts a message that the handler turns
 * into finish (onPostExecute, then FINISHED) or onCancelled. The Handler binds to the Looper of
 * the thread that first initializes the class, so the hooks run on that thread. All instances
 * share one executor, and each task can execute only once.
 */
package com.youku.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class YoukuAsyncTask<Params, Progress, Result> {

    private static final String LOG_TAG = "HttpCommunication.YoukuAsyncTask";

    /**
     * ThreadPoolExecutor starts threads beyond the core five only when the queue is full. With a
     * 5-slot queue, threads 6 to 10 appear once 5 tasks are waiting, and the 16th concurrent task
     * triggers the rejection handler.
     */
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 10;
    private static final int KEEP_ALIVE_SECONDS = 10;

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    private static final int MESSAGE_POST_CANCEL = 0x3;

    /**
     * Holds at most 5 waiting tasks. With the discard-oldest policy, overflow evicts the
     * longest-waiting task. An evicted future never runs; it is cancelled, so only onCancelled
     * fires.
     */
    private static final LinkedBlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<Runnable>(CORE_POOL_SIZE);

    /**
     * Clears all queued tasks.
     */
    public static void clearQueue() {
        // Removes only tasks still waiting. Running tasks continue, and a removed task is
        // cancelled.
        Runnable dropped;
        while ((dropped = POOL_WORK_QUEUE.poll()) != null) {
            cancelDropped(dropped);
        }
    }

    /**
     * Only execute submits to the private EXECUTOR, and it always submits a FutureTask.
     * cancel(false) on a task that never started marks it cancelled, and its done() posts
     * MESSAGE_POST_CANCEL.
     */
    private static void cancelDropped(Runnable r) {
        if (r instanceof FutureTask) {
            ((FutureTask<?>) r).cancel(false);
        }
    }

    /**
     * Threads are named from 1 upward, e.g. "YoukuAsyncTask #1", shared across all task instances.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "YoukuAsyncTask #" + threadNumber.getAndIncrement());
        }
    };

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            POOL_WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardOldestPolicy() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                    if (!e.isShutdown()) {
                        Runnable oldest = e.getQueue().poll();
                        if (oldest != null) {
                            cancelDropped(oldest);
                        }
                        e.execute(r);
                    }
                }
            });

    private static final InternalHandler HANDLER = new InternalHandler();

    /**
     * Volatile because execute and finish write it on different threads while getStatus may read
     * it from any thread.
     */
    private volatile Status status = Status.PENDING;

    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link YoukuAsyncTask#onPostExecute(Object)} has finished.
         */
        FINISHED,
    }

    public final Status getStatus() {
        return status;
    }

    /**
     * Runs on a pool thread at background priority; its return value reaches onPostExecute unless
     * the task is cancelled.
     */
    protected abstract Result doInBackground2(Params... params);

    /**
     * Runs synchronously on the thread that calls execute, before the task is queued.
     */
    protected void onPreExecute() {
    }

    /**
     * Runs on the handler thread, only when the future completed without cancellation; status is
     * still RUNNING while it runs.
     */
    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public final Result get2() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public final Result getWithTimeout(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    /**
     * The status check makes a second call throw; a cancelled task that was never finished stays
     * RUNNING and also cannot be re-executed.
     */
    public final YoukuAsyncTask<Params, Progress, Result> execute(Params... params) {
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        status = Status.RUNNING;
        onPreExecute();
        // The params are stored before submission, and handing the future to the executor makes
        // them visible to the worker thread.
        worker.params = params;
        EXECUTOR.execute(future);
        return this;
    }

    /**
     * Safe to call from doInBackground2: the values are posted as a message, so onProgressUpdate
     * runs later on the handler thread, possibly after the worker has moved on.
     */
    protected final void publishProgress(Progress... values) {
        HANDLER.obtainMessage(MESSAGE_POST_PROGRESS, new AsyncMessage<Progress>(this, values)).sendToTarget();
    }

    private void finish(Result result) {
        onPostExecute(result);
        // status becomes FINISHED only after onPostExecute returns.
        status = Status.FINISHED;
    }

    private static class InternalHandler extends Handler {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            AsyncMessage result = (AsyncMessage) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // AsyncMessage stores its varargs as an array, so the single result sits at
                    // index 0.
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;

                case MESSAGE_POST_CANCEL:
                    result.task.onCancelled();
                    break;
            }
        }
    }

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private final WorkerCallable<Params, Result> worker =
            new WorkerCallable<Params, Result>() {
                public Result call() throws Exception {
                    // The priority stays on the pooled thread, so later tasks on the same thread
                    // also run at background priority.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    return doInBackground2(params);
                }
            };

    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        @SuppressWarnings({"unchecked"})
        protected void done() {
            Result result = null;
            try {
                // get() does not block here because the future is already complete.
                result = get();
            } catch (InterruptedException e) {
                // After an interrupt, a null result is still posted to onPostExecute.
                Log.w(LOG_TAG, e);
            } catch (ExecutionException e) {
                // An exception from doInBackground2 is rethrown on the completing thread, and no
                // message is posted, so neither onPostExecute nor onCancelled runs.
                throw new RuntimeException("An error occured while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                // Cancellation posts a message with null data, so the handler calls onCancelled
                // instead of finish.
                HANDLER.obtainMessage(MESSAGE_POST_CANCEL,
                        new AsyncMessage<Result>(YoukuAsyncTask.this, (Result[]) null)).sendToTarget();
                return;
            } catch (Throwable t) {
                throw new RuntimeException("An error occured while executing "
                        + "doInBackground()", t);
            }
             HANDLER.obtainMessage(MESSAGE_POST_RESULT, new AsyncMessage<Result>(YoukuAsyncTask.this, result)).sendToTarget();
        }
    };

    /**
     * Carries the owning task along with the data so the single static handler can dispatch to the
     * right instance.
     */
    private static class AsyncMessage<Data> {
        @SuppressWarnings({"unchecked"})
        final YoukuAsyncTask task;
        final Data[] data;

        @SuppressWarnings({"unchecked"})
        AsyncMessage(YoukuAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
