package app.task;

/**
 * Pool sizes for the background executor on Android, from the processor count.
 */
public final class AndroidExecutors {
    public static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;
    public static final int MAX_POOL_SIZE = (Runtime.getRuntime().availableProcessors() * 2) + 1;

    private AndroidExecutors() {
    }
}
