// Stand-in for androidx.test:monitor: no IntentStubber is ever loaded here.
package androidx.test.runner.intent;

public final class IntentStubberRegistry {
	private IntentStubberRegistry() {
	}

	/**
	 * Always false here, unlike androidx.test, which reports true once a stubber is loaded.
	 */
	public static boolean isLoaded() {
		return false;
	}

	public static IntentStubber getInstance() {
		throw new IllegalStateException("No IntentStubber loaded");
	}
}
