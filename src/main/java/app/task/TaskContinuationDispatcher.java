/*
 * Dispatches the wrapped continuation to an executor as an ImmediateContinuationRunnable and
 * returns null at once. A submission failure on the executor completes the source with an
 * ExecutorException error.
 */
package app.task;

import java.util.concurrent.Executor;

public class TaskContinuationDispatcher implements Continuation {
    public final Continuation continuation;
    public final Executor executor;
    public final TaskCompletionSource source;

    public TaskContinuationDispatcher(Task task, TaskCompletionSource source, Continuation continuation, Executor executor) {
        this.source = source;
        this.continuation = continuation;
        this.executor = executor;
    }

    @Override
    public Object then(Task task) throws Exception {
        try {
            executor.execute(new ImmediateContinuationRunnable(source, continuation, task));
        } catch (Exception error) {
            source.setError(new ExecutorException(error));
        }
        return null;
    }
}
