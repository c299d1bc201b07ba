/*
 * Tests Task and TaskCompletionSource. They check that a result, an error or a cancellation
 * reaches continuations registered both before and after completion. They also check how an
 * exception thrown by a continuation maps onto the new task, and how continueWithTask takes the
 * outcome of the task its continuation returns. Further cases cover a source that completes only
 * once, and an immediate executor that runs nested commands inline up to a depth and then on
 * another thread. describe and check are shared helpers that turn any outcome into one comparable
 * string.
 */
package app.task;

import static org.junit.Assert.*;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import org.junit.Test;

public class TaskTest {
    private static String describe(Task<?> t) {
        // Cancellation is tested first, so a cancelled task reads "cancelled" whatever isFaulted
        // says; otherwise the string is "error <message>" or "result <value>".
        return t.isCancelled() ? "cancelled" : t.isFaulted() ? "error " + t.getError().getMessage() : "result " + t.getResult();
    }

    /** Completes a source through {@code complete}; {@code follow} maps its task to the task observed. */
    private static void check(String expected, Function<Task<String>, Task<?>> follow, Consumer<TaskCompletionSource<String>> complete) {
        TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
        // The continuation is attached while tcs is still pending, so the next assert proves it
        // waited for completion.
        Task<String> before = follow.apply(tcs.task).continueWith(TaskTest::describe);
        assertFalse(before.complete);
        complete.accept(tcs);
        // getResult is read right after completion with no waiting, so the test requires the
        // pending continuation to have run during complete.accept.
        assertEquals(expected, before.getResult());
        // Attaching again to the already completed task must yield the same string, covering the
        // path where completion happened first.
        assertEquals(expected, follow.apply(tcs.task).continueWith(TaskTest::describe).getResult());
    }

    @Test
    public void outcomeReachesContinuationsRegisteredBeforeAndAfterCompletion() {
        Function<Task<String>, Task<?>> same = t -> t;
        check("result x", same, s -> s.setResult("x"));
        check("error boom", same, s -> s.setError(new Exception("boom")));
        check("cancelled", same, TaskCompletionSource::cancel);
    }

    @Test
    public void continuationExceptionsCancelOrFailItsTask() {
        Task<String> done = new TaskCompletionSource<String>().task;
        done.trySetResult("x");
        // A CancellationException thrown by a continuation yields a cancelled task; any other
        // exception yields a faulted task whose error carries its message, here "bad".
        assertTrue(done.continueWith(t -> { throw new CancellationException(); }).isCancelled());
        assertEquals("error bad", describe(done.continueWith(t -> { throw new Exception("bad"); })));
    }

    @Test
    public void taskReturningContinuationTakesTheInnerOutcome() {
        TaskCompletionSource<String> inner = new TaskCompletionSource<>();
        // The outer source completes with "out", yet the observed result is "in": the
        // continuation's task stays pending until the inner task completes, then copies its
        // outcome.
        check("result in", t -> t.continueWithTask(x -> inner.task), s -> {
            s.setResult("out");
            inner.setResult("in");
        });
        Function<Task<String>, Task<?>> failed = t -> t.continueWithTask(x -> {
            TaskCompletionSource<String> s = new TaskCompletionSource<>();
            s.setError(new Exception("inner " + x.getResult()));
            return s.task;
        });
        check("error inner a", failed, s -> s.setResult("a"));
        check("cancelled", t -> t.continueWithTask(x -> {
            TaskCompletionSource<String> s = new TaskCompletionSource<>();
            s.cancel();
            return s.task;
        }), s -> s.setResult("a"));
        // A continuation that returns null instead of a task gives a task whose result is null,
        // not an error.
        check("result null", t -> t.continueWithTask(x -> null), s -> s.setResult("a"));
        Task<String> done = new TaskCompletionSource<String>().task;
        done.trySetResult("x");
        // The raw Continuation cast lets the lambda return a String where a Task is expected; the
        // ClassCastException that follows becomes the error of the returned task.
        assertTrue(done.continueWithTask((Continuation) t -> "not a task").getError() instanceof ClassCastException);
    }

    @Test
    public void completingTwiceThrows() {
        TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
        tcs.setResult("x");
        assertThrows(IllegalStateException.class, () -> tcs.setResult("y"));
        assertThrows(IllegalStateException.class, () -> tcs.setError(new Exception()));
        // Once completed, each further setter throws, and the stored result stays as first set.
        assertThrows(IllegalStateException.class, tcs::cancel);
        assertEquals("result x", describe(tcs.task));
    }

    /**
     * Each command records its thread in ran[i] and submits the next level from inside itself, so
     * the nesting depth grows by one per level; only the last level counts down the latch.
     */
    private static void nest(Executor executor, Thread[] ran, int i, CountDownLatch done) {
        executor.execute(() -> {
            ran[i] = Thread.currentThread();
            if (i + 1 < ran.length) {
                nest(executor, ran, i + 1, done);
            } else {
                done.countDown();
            }
        });
    }

    @Test
    public void nestedCommandsRunInlineUpToDepth15ThenInBackground() throws Exception {
        // Cast to DepthLimitedExecutor so the test can read its depth counter after the run.
        TaskExecutors.DepthLimitedExecutor executor = (TaskExecutors.DepthLimitedExecutor) TaskExecutors.instance.immediateExecutor;
        // Seventeen slots: levels 0 to 14 are expected on the calling thread and level 15 on
        // another; level 16 shows nesting continues after the switch.
        Thread[] ran = new Thread[17];
        CountDownLatch done = new CountDownLatch(1);
        nest(executor, ran, 0, done);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 15; i++) {
            assertSame(Thread.currentThread(), ran[i]);
        }
        assertNotSame(Thread.currentThread(), ran[15]);
        // After every command has returned, depth reads null on this thread, so the counter is
        // cleared rather than left at zero.
        assertNull(executor.depth.get());
    }
}
