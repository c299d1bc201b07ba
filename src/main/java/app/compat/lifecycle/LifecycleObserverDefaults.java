/*
 * Each of the six static methods takes a DefaultLifecycleObserver and its LifecycleOwner and does
 * nothing, matching one lifecycle callback each. The class keeps no state, so the methods can be
 * called in any order and any number of times.
 */
package app.compat.lifecycle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * DefaultLifecycleObserver 默认方法的空实现
 */
public final class LifecycleObserverDefaults {
    /**
     * Empty body: neither argument is read, so null for observer or owner has no effect here or in
     * the other five methods.
     */
    public static void defaultOnCreate(final DefaultLifecycleObserver observer,
                                       final LifecycleOwner owner) {
    }

    public static void defaultOnStart(final DefaultLifecycleObserver observer,
                                      final LifecycleOwner owner) {
    }

    public static void defaultOnResume(final DefaultLifecycleObserver observer,
                                       final LifecycleOwner owner) {
    }

    public static void defaultOnPause(final DefaultLifecycleObserver observer,
                                      final LifecycleOwner owner) {
    }

    public static void defaultOnStop(final DefaultLifecycleObserver observer,
                                     final LifecycleOwner owner) {
    }

    public static void defaultOnDestroy(final DefaultLifecycleObserver observer,
                                        final LifecycleOwner owner) {
    }
}
