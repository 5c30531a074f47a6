/*
 * Runs a subclass's o() off the main thread and delivers its result to onPostExecute on the main
 * thread. S wraps o() as a Callable that first sets the running thread's priority from U. T wraps
 * S as a FutureTask, and when T finishes, its done() posts message 1 with the result to handler y
 * on the main looper. y calls onPostExecute and then moves R to ac. Nothing here starts T; work
 * happens only once a caller runs T on some thread or executor.
 */
package com.sina.weibo.sdk.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result> {

    /**
     * 后台任务---状态
     *
     * <p>
     * 后台任务的状态（按顺序）： {@link #aa} : 后台任务创建，但未开始。初始默认状态<br/>
     * {@link #ab} : 后台任务已经开始，正在执行<br/>
     * {@link #ac} : 后台任务执行完毕<br/>
     * </p>
     */
    public static final class b {
        /**
         * 后台任务创建，但未开始。初始默认状态
         */
        public static final int aa = 1;

        /**
         * 后台任务已经开始，正在执行
         */
        public static final int ab = 2;

        /**
         * 后台任务执行完毕
         */
        public static final int ac = 3;

        /**
         * The states in the order a task passes through them.
         */
        private static final int[] ad = new int[] {
                aa, ab, ac
        };

        public static int[] p() {
            // Returns a copy so callers cannot alter the shared array.
            return ad.clone();
        }

        protected b() {
        }
    }

    /**
     * 具有优先级的Future
     */
    private abstract class PriorityFutureTask extends FutureTask<Result> implements Comparable<Object> {
        int priority;
        public PriorityFutureTask(WorkerCallable callable) {
            super(callable);
            // The priority is copied once from the callable. S must be initialised before T
            // because fields are set in declaration order and this constructor reads
            // callable.priority.
            this.priority = callable.priority;
        }
    }

    /**
     * 任务结果
     * @param <Data> Result Type
     */
    private static final class TaskResult<Data> {
        final c task;
        final Data[] data;

        TaskResult(c task, Data... results) {
            this.task = task;
            this.data = results;
        }
    }

    /**
     * 主线程 Handler，处理任务完成消息
     */
    Handler y = new Handler(Looper.getMainLooper()) {

        @Override
        @SuppressWarnings("unchecked")
        public final void handleMessage(final Message message) {
            TaskResult result = (TaskResult) message.obj;
            switch (message.what) {
                // Only message 1 is handled. data holds exactly one element, the single result or
                // null.
                case 1:
                    result.task.onPostExecute(result.data[0]);
                    // R becomes ac only after onPostExecute has returned, on the main thread.
                    result.task.R = b.ac;
                    // Drops the message's reference to the result and task.
                    message.obj = null;
            }
        }
    };

    /**
     *  函数结果的回调
     * @param <Params> params type
     * @param <Result> result type
     */
    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
        /**
         * Default priority, copied into T when T is built.
         */
        int priority = 10;
    }

    // worker, 一个回调任务
    final WorkerCallable<Params, Result> S = new WorkerCallable<Params, Result>() {
        @Override
        public final Result call() {
            // U is read when the work starts, so it can be changed at any time before T runs.
            Process.setThreadPriority(U); // 线程优先级
            return o();
        }
    };

    /**
     * 可取消的任务，优先级为10
     */
    public final FutureTask<Result> T = new PriorityFutureTask(S) {

        // 后台任务完毕，把结果发送到主线程
        @SuppressWarnings("unchecked")
        @Override
        protected final void done() {
            Message message;
            try {
                // done() runs only after T has completed, so get() returns at once or throws.
                message = y.obtainMessage(1, new TaskResult(c.this,
                        new Object[] {
                                get()
                        }));
            } catch (InterruptedException e) {
                e.printStackTrace();
                // On interruption nothing is posted, so onPostExecute never runs and R never
                // reaches ac.
                return;
            } catch (ExecutionException e) {
                e.printStackTrace();
                // A failed task still reaches onPostExecute, with a null result.
                message = y.obtainMessage(1, new TaskResult(c.this,
                        new Object[] {
                                null
                        }));
            } catch (CancellationException e)
            {
                // A cancelled task also reaches onPostExecute, with a null result.
                message = y.obtainMessage(1, new TaskResult(c.this,
                        new Object[] {
                                null
                        }));
            }
            message.sendToTarget();
        }

        @Override
        public int compareTo(Object another) {
            // Every task compares equal, so priority plays no part in ordering.
            return 0;
        }

    };

    Params[] V;

    int U = 5;

    /**
     * Volatile because it is written on the main thread and may be read from other threads.
     */
    volatile int R = b.aa;

    /**
     * Does the work on whatever thread runs T; its return value is what onPostExecute receives.
     */
    protected abstract Result o();

    protected void onPostExecute(final Result result) {
    }
}
