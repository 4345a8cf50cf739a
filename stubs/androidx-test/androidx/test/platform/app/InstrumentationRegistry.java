// Stand-in for androidx.test:monitor: holds the Instrumentation Robolectric registers.
package androidx.test.platform.app;

import android.app.Instrumentation;
import android.os.Bundle;

public final class InstrumentationRegistry {
	private static Instrumentation instrumentation;

	private InstrumentationRegistry() {
	}

	public static void registerInstance(Instrumentation instr, Bundle arguments) {
		// Unlike androidx.test, the arguments are dropped here.
		instrumentation = instr;
	}

	public static Instrumentation getInstrumentation() {
		return instrumentation;
	}
}
