// Stand-in for androidx.test:monitor: holds the registered activity lifecycle monitor.
package androidx.test.runner.lifecycle;

public final class ActivityLifecycleMonitorRegistry {
	private static ActivityLifecycleMonitor instance;

	private ActivityLifecycleMonitorRegistry() {
	}

	/**
	 * Gives null when none is registered, unlike androidx.test, which throws
	 * IllegalStateException.
	 */
	public static ActivityLifecycleMonitor getInstance() {
		return instance;
	}

	public static void registerInstance(ActivityLifecycleMonitor monitor) {
		instance = monitor;
	}
}
