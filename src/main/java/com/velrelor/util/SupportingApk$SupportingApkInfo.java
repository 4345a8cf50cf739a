package com.velrelor.util;

import android.graphics.drawable.Drawable;

/**
 * An installed supporting app; mIcon is the icon of its component.
 */
public class SupportingApk$SupportingApkInfo {
	public Drawable mIcon;

	public SupportingApk$SupportingApkInfo(Drawable icon) {
		mIcon = icon;
	}
}
