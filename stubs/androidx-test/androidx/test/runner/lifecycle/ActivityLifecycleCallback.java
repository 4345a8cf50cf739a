// Stand-in for androidx.test:monitor: told of each activity stage change.
package androidx.test.runner.lifecycle;

import android.app.Activity;

public interface ActivityLifecycleCallback {
	void onActivityLifecycleChanged(Activity activity, Stage stage);
}
