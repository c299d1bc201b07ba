/*
 * Runs a continuation on the finished task and passes the outcome to a completion source. A normal
 * return becomes its result, a CancellationException cancels it, and any other exception becomes
 * its error. The work happens on whatever thread calls run.
 */
package app.task;

import java.util.concurrent.CancellationException;

public final class ImmediateContinuationRunnable implements Runnable {
    public final Continuation continuation;
    public final TaskCompletionSource source;
    public final Task task;

    public ImmediateContinuationRunnable(TaskCompletionSource tcs, Continuation continuation, Task task) {
        this.source = tcs;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            this.source.setResult(this.continuation.then(this.task));
        } catch (CancellationException e) {
            this.source.cancel();
        } catch (Exception e2) {
            this.source.setError(e2);
        }
    }
}
