/*
 * Runs a continuation against a task and forwards the outcome into a TaskCompletionSource. A null
 * return completes the source with null. A returned Task makes the source mirror that task's
 * cancel, error or result once it finishes. A CancellationException thrown by the continuation
 * cancels the source, and any other exception becomes its error.
 */
package app.task;

import java.util.concurrent.CancellationException;

public final class ContinuationRunnable implements Runnable {
    public final Continuation continuation;
    public final TaskCompletionSource source;
    public final Task task;

    public ContinuationRunnable(TaskCompletionSource tcs, Continuation continuation, Task task) {
        this.source = tcs;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // The continuation must return a Task or null; any other value throws
            // ClassCastException here, which the generic catch turns into an error on the source.
            Task result = (Task) this.continuation.then(this.task);
            if (result == null) {
                this.source.setResult(null);
            } else {
                // Completes the source once the returned task finishes.
                result.continueWith(new Continuation() {
                    @Override
                    public Object then(Task task) throws Exception {
                        if (task.isCancelled()) {
                            ContinuationRunnable.this.source.cancel();
                        } else if (task.isFaulted()) {
                            ContinuationRunnable.this.source.setError(task.getError());
                        } else {
                            ContinuationRunnable.this.source.setResult(task.getResult());
                        }
                        return null;
                    }
                });
            }
        } catch (CancellationException e) {
            // cancel, setError and setResult on the source throw IllegalStateException if it is
            // already complete.
            this.source.cancel();
        } catch (Exception e2) {
            this.source.setError(e2);
        }
    }
}
