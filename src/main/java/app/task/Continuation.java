/*
 * Callback that receives a task and maps it to a result, possibly throwing.
 */
package app.task;

public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
