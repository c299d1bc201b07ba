/*
 * Owns one Task and lets callers complete it exactly once: with a result, an error or
 * cancellation. Each setter throws IllegalStateException when the task is already complete, so a
 * second completion is a caller error.
 */
package app.task;

public class TaskCompletionSource<TResult> {
    public final Task<TResult> task = new Task();

    public void cancel() {
        if (!this.task.trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    public void setError(Exception error) {
        Task task = this.task;
        boolean set = false;
        // Checking and setting the fields under the task's lock keeps the check and the write
        // together. notifyAll wakes threads waiting on that lock. The exception is thrown only
        // after the lock is released.
        synchronized (task.lock) {
            if (!task.complete) {
                task.complete = true;
                task.error = error;
                task.errorObserved = false;
                task.lock.notifyAll();
                task.runContinuations();
                set = true;
            }
        }
        if (!set) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }

    public void setResult(TResult result) {
        if (!this.task.trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }
}
