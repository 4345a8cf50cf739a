// Stand-in for androidx.test:monitor: nothing listens to started intents here.
package androidx.test.internal.runner.intent;

import android.content.Intent;
import androidx.test.runner.intent.IntentMonitor;

public final class IntentMonitorImpl implements IntentMonitor {
	/**
	 * Ignores the intent, while androidx.test passes it to registered callbacks.
	 */
	public void signalIntent(Intent intent) {
	}
}
