/*
 * Holds the three shared executors, reached through the static instance. The background pool
 * depends on the runtime: a bounded-core ThreadPoolExecutor on Android, a cached pool elsewhere.
 * The immediate executor runs work inline and hands deep nesting to that background pool.
 */
package app.task;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutors {
    public final Executor immediateExecutor;
    public final ExecutorService backgroundExecutor;
    public final ScheduledExecutorService scheduledExecutor;
    /**
     * Created when the class loads, so the constructor runs once per class loader.
     */
    public static final TaskExecutors instance = new TaskExecutors();

    /**
     * Runs commands on the calling thread while the per-thread nesting depth is at most 15,
     * deeper commands go to the background executor.
     */
    public static class DepthLimitedExecutor implements Executor {
        public ThreadLocal<Integer> depth;

        public DepthLimitedExecutor() {
            this.depth = new ThreadLocal<>();
        }

        @Override
        public void execute(Runnable command) {
            // Each nested inline execute on the same thread raises the depth. For example, the
            // outermost call sets 1 and runs inline, and the sixteenth nested call gets 16 and
            // goes to the background pool. Long chains of inline continuations therefore stop
            // growing this thread's stack.
            int i = (this.depth.get() != null ? this.depth.get() : 0) + 1;
            this.depth.set(i);
            try {
                if (i <= 15) {
                    command.run();
                } else {
                    TaskExecutors.instance.backgroundExecutor.execute(command);
                }
            } finally {
                // The finally block runs for both branches. The count therefore falls back as each
                // call returns and reflects only calls still on this thread's stack.
                decrementDepth();
            }
        }

        public final int decrementDepth() {
            int i = (this.depth.get() != null ? this.depth.get() : 0) - 1;
            if (i == 0) {
                // At zero the entry is removed rather than stored, so an idle thread keeps no
                // ThreadLocal value.
                this.depth.remove();
            } else {
                this.depth.set(i);
            }
            return i;
        }
    }

    public TaskExecutors() {
        ExecutorService executorService;
        String runtimeName = System.getProperty("java.runtime.name");
        // The runtime name system property is read to detect Android, and is matched
        // case-insensitively with a fixed locale.
        if (runtimeName != null && runtimeName.toLowerCase(Locale.US).contains("android")) {
            ThreadPoolExecutor executor = new ThreadPoolExecutor(AndroidExecutors.CORE_POOL_SIZE, AndroidExecutors.MAX_POOL_SIZE, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());
            // With core timeout allowed, even core threads exit after one second idle, so the pool
            // can shrink to zero threads.
            executor.allowCoreThreadTimeOut(true);
            executorService = executor;
        } else {
            executorService = Executors.newCachedThreadPool();
        }
        this.backgroundExecutor = executorService;
        // A single-thread scheduler, separate from the background pool.
        this.scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        this.immediateExecutor = new DepthLimitedExecutor();
    }
}
