/*
 * Runnable that sends one user activity report, built from the action type and data fixed at
 * construction, and prints then swallows any exception the send throws.
 */
package com.velrelor;

import com.velrelor.net.Client;

final class ActivityReportRunnable implements Runnable {

	final Main main;
	int actionType;
	String actionData;

	public ActivityReportRunnable(Main main, int actionType, String actionData) {
		this.main = main;
		this.actionType = actionType;
		this.actionData = actionData;
	}

	@Override
	public final void run() {
		try {
			Client.sendUserActivityReport(actionType, actionData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
