/*
 * Holds the single outcome of an asynchronous operation, either a result or a cancellation, with
 * all state guarded by one lock. The first trySet call wins and runs every queued continuation.
 * Continuations registered after completion run at once on the registering thread. Both
 * continueWith variants create a fresh TaskCompletionSource, register a dispatcher for it on the
 * immediate executor, and return that source's task.
 */
package app.task;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    /**
     * Every read and write of the state below happens under this monitor; completion also calls
     * notifyAll on it to wake any thread waiting there.
     */
    public final Object lock = new Object();
    /**
     * Flipped once by the first successful trySet call, and never reset.
     */
    public boolean complete;
    public boolean cancelled;
    public TResult result;
    public Exception error;
    public boolean errorObserved;
    /**
     * Filled only while the task is incomplete and emptied right after the continuations run.
     */
    private final List<Continuation> continuations = new ArrayList();

    public boolean isCancelled() {
        synchronized (this.lock) {
            return this.cancelled;
        }
    }

    public boolean isFaulted() {
        synchronized (this.lock) {
            return this.error != null;
        }
    }

    /**
     * Reading a non-null error marks it observed; a null error leaves the flag unchanged.
     */
    public Exception getError() {
        synchronized (this.lock) {
            if (this.error != null) {
                this.errorObserved = true;
            }
            return this.error;
        }
    }

    public TResult getResult() {
        synchronized (this.lock) {
            return this.result;
        }
    }

    /**
     * For example, trySetResult(a) followed by trySetCancelled() leaves result a, and the second
     * call returns false. Continuations run on this thread while the lock is still held.
     */
    public boolean trySetResult(TResult result) {
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.result = result;
            this.lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    public boolean trySetCancelled() {
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.cancelled = true;
            this.lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    /**
     * Hands the finished task to every registered continuation, then forgets them.
     */
    public void runContinuations() {
        synchronized (this.lock) {
            for (Continuation continuation : this.continuations) {
                dispatch(continuation);
            }
            this.continuations.clear();
        }
    }

    public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
        TaskCompletionSource<TContinuationResult> tcs = new TaskCompletionSource();
        register(new TaskContinuationDispatcher(this, tcs, continuation, TaskExecutors.instance.immediateExecutor));
        return tcs.task;
    }

    /**
     * The new task finishes with the outcome of the task that the continuation returns.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<TResult, Task<TContinuationResult>> continuation) {
        TaskCompletionSource<TContinuationResult> tcs = new TaskCompletionSource();
        register(new ExecutorContinuation(this, tcs, continuation, TaskExecutors.instance.immediateExecutor));
        return tcs.task;
    }

    /**
     * The complete check and the add share one lock with completion. Either the dispatcher is
     * queued before runContinuations drains the list, or this call sees complete and dispatches it
     * itself, so it cannot be missed.
     */
    private void register(Continuation dispatcher) {
        boolean completed;
        synchronized (this.lock) {
            completed = this.complete;
            if (!completed) {
                this.continuations.add(dispatcher);
            }
        }
        // An already finished task runs the continuation at once, outside the lock.
        if (completed) {
            dispatch(dispatcher);
        }
    }

    /**
     * Unchecked exceptions from the continuation pass through unchanged and checked ones are
     * wrapped. Either way they reach whoever completed or registered.
     */
    private void dispatch(Continuation dispatcher) {
        try {
            dispatcher.then(this);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e2) {
            throw new RuntimeException(e2);
        }
    }
}
