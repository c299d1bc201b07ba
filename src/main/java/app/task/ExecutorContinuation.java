/*
 * A continuation that does not run its wrapped continuation itself. It submits a
 * ContinuationRunnable to the executor and returns null at once. If the executor throws on
 * submission, the source fails with an ExecutorException.
 */
package app.task;

import java.util.concurrent.Executor;

public class ExecutorContinuation implements Continuation {
    public final Continuation continuation;
    public final Executor executor;
    public final TaskCompletionSource source;

    public ExecutorContinuation(Task task, TaskCompletionSource source, Continuation continuation, Executor executor) {
        this.source = source;
        this.continuation = continuation;
        this.executor = executor;
    }

    @Override
    public Object then(Task task) throws Exception {
        try {
            executor.execute(new ContinuationRunnable(source, continuation, task));
        } catch (Exception e) {
            source.setError(new ExecutorException(e));
        }
        return null;
    }
}
