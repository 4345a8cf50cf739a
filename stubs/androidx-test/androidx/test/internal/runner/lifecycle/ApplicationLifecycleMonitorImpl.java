// Stand-in for androidx.test:monitor: nothing listens to application stages here.
package androidx.test.internal.runner.lifecycle;

import android.app.Application;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitor;
import androidx.test.runner.lifecycle.ApplicationStage;

public final class ApplicationLifecycleMonitorImpl implements ApplicationLifecycleMonitor {
	/**
	 * Does nothing here, unlike androidx.test, which passes the stage to each registered callback.
	 */
	public void signalLifecycleChange(Application app, ApplicationStage stage) {
	}
}
