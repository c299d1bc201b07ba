package app.task;

/**
 * Wraps what an executor threw when it was handed a continuation.
 */
public class ExecutorException extends RuntimeException {
    public ExecutorException(Exception e) {
        super("An exception was thrown by an Executor", e);
    }
}
