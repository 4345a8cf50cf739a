package com.velrelor.util;

/**
 * Callbacks receive the control, so one listener can serve several bars.
 */
public interface ActionBarControl$Listener {
	public boolean isAtRoot(ActionBarControl actionBarControl);

	public void onUpClicked(ActionBarControl actionBarControl);

	public void onWebBackClicked(ActionBarControl actionBarControl);

	public void onWebFwdClicked(ActionBarControl actionBarControl);

	public void onWebHomeClicked(ActionBarControl actionBarControl);
}
