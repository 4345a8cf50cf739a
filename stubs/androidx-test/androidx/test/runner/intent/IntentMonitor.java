// Stand-in for androidx.test:monitor: type of the intent monitor.
package androidx.test.runner.intent;

/**
 * No methods here; the androidx.test interface adds and removes intent callbacks.
 */
public interface IntentMonitor {
}
