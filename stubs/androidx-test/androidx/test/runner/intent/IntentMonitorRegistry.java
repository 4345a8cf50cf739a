// Stand-in for androidx.test:monitor: holds the registered intent monitor.
package androidx.test.runner.intent;

/**
 * No getInstance here, unlike androidx.test, which hands out the registered monitor.
 */
public final class IntentMonitorRegistry {
	private static IntentMonitor instance;

	private IntentMonitorRegistry() {
	}

	public static void registerInstance(IntentMonitor monitor) {
		instance = monitor;
	}
}
