// Stand-in for androidx.test:monitor: dumps all thread stacks to stderr under the given name.
package androidx.test.internal.platform.util;

import java.util.Map;

public final class TestOutputEmitter {
	private TestOutputEmitter() {
	}

	public static void dumpThreadStates(String name) {
		StringBuilder out = new StringBuilder(name).append('\n');
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			out.append('"').append(e.getKey().getName()).append("\" ").append(e.getKey().getState()).append('\n');
			for (StackTraceElement frame : e.getValue()) {
				out.append("\tat ").append(frame).append('\n');
			}
		}
		System.err.print(out);
	}
}
