// Stand-in for androidx.test:monitor: records each activity's stage and tells the callbacks.
package androidx.test.internal.runner.lifecycle;

import android.app.Activity;
import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.Stage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityLifecycleMonitorImpl implements ActivityLifecycleMonitor {
	private final Map<Activity, Stage> stages = new WeakHashMap<>();
	private final List<ActivityLifecycleCallback> callbacks = new CopyOnWriteArrayList<>();

	@Override
	public void addLifecycleCallback(ActivityLifecycleCallback callback) {
		callbacks.add(callback);
	}

	@Override
	public void removeLifecycleCallback(ActivityLifecycleCallback callback) {
		callbacks.remove(callback);
	}

	@Override
	public Stage getLifecycleStageOf(Activity activity) {
		// An activity never signalled gives null in this stub, unlike androidx.test, which throws
		// IllegalArgumentException.
		return stages.get(activity);
	}

	@Override
	public Collection<Activity> getActivitiesInStage(Stage stage) {
		List<Activity> found = new ArrayList<>();
		for (Map.Entry<Activity, Stage> e : stages.entrySet()) {
			if (e.getValue() == stage) {
				found.add(e.getKey());
			}
		}
		return found;
	}

	public void signalLifecycleChange(Stage stage, Activity activity) {
		stages.put(activity, stage);
		for (ActivityLifecycleCallback callback : callbacks) {
			callback.onActivityLifecycleChanged(activity, stage);
		}
	}
}
