package com.velrelor.util;

/**
 * Only WEB_VIEW changes visibility in ActionBarControl.setThemeType.
 */
public enum ActionBarControl$ThemeType {
	WEB_VIEW, DATA_VIEW, PLAYER_VIEW
}
