// Stand-in for androidx.test:monitor: an application's lifecycle stage.
package androidx.test.runner.lifecycle;

public enum ApplicationStage {
	PRE_ON_CREATE, CREATED
}
