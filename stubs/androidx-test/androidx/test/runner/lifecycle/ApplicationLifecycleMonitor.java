// Stand-in for androidx.test:monitor: type of the application lifecycle monitor.
package androidx.test.runner.lifecycle;

/**
 * No methods here; the androidx.test interface adds and removes application lifecycle callbacks.
 */
public interface ApplicationLifecycleMonitor {
}
