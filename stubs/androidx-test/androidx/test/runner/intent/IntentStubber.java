// Stand-in for androidx.test:monitor: gives a stubbed result for a started intent.
package androidx.test.runner.intent;

import android.app.Instrumentation;
import android.content.Intent;

public interface IntentStubber {
	Instrumentation.ActivityResult getActivityResultForIntent(Intent intent);
}
