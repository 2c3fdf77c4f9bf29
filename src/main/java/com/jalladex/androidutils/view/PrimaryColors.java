package com.jalladex.androidutils.view;

import android.graphics.Color;

/** The app's primary colour as a colour scheme (e.g. for pull-to-refresh spinners); AppColors keeps it up to date. */
public final class PrimaryColors {
	
	private PrimaryColors() {}
	
	public static int[] colors = { Color.rgb(0x21, 0x96, 0xF3) };
}
