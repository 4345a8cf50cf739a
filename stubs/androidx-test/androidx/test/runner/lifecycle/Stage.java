// Stand-in for androidx.test:monitor: an activity's lifecycle stage.
package androidx.test.runner.lifecycle;

public enum Stage {
	PRE_ON_CREATE, CREATED, STARTED, RESUMED, PAUSED, STOPPED, RESTARTED, DESTROYED
}
