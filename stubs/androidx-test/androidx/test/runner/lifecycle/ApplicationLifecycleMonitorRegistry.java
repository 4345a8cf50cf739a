// Stand-in for androidx.test:monitor: holds the registered application lifecycle monitor.
package androidx.test.runner.lifecycle;

/**
 * No getInstance here, unlike androidx.test, which hands out the registered monitor.
 */
public final class ApplicationLifecycleMonitorRegistry {
	private static ApplicationLifecycleMonitor instance;

	private ApplicationLifecycleMonitorRegistry() {
	}

	public static void registerInstance(ApplicationLifecycleMonitor monitor) {
		instance = monitor;
	}
}
