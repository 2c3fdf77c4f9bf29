/*
 * Holds the primary and header colours in memory and persists them in a private preferences file.
 * Both getters load the preferences on their first call, using a blue default for any key that is
 * missing. setColors writes new values and marks the cache loaded, so no later read replaces them.
 * Both paths copy the primary colour into PrimaryColors.colors. Every method is synchronized on
 * the class, so the loaded flag and both colours change together.
 */
package com.jalladex.androidutils.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.PrimaryColors;

/** The app's branding colours, kept in preferences so that they survive a restart (a plain blue until set). */
public final class AppColors {
	
	private static final String PREFERENCES_FILE = "AppColors";
	private static final String KEY_PRIMARY = "primary";
	private static final String KEY_HEADER = "header";
	@ColorInt
	private static final int DEFAULT_COLOR = Color.rgb(0x21, 0x96, 0xF3);
	
	private static boolean loaded = false;
	@ColorInt
	private static int primaryColor = DEFAULT_COLOR;
	@ColorInt
	private static int headerColor = DEFAULT_COLOR;
	
	private AppColors() {}
	
	/**
	 * Reads the preferences at most once per process; a missing key falls back to DEFAULT_COLOR.
	 */
	private static synchronized void load(@NonNull Context context) {
		if (loaded) return;
		final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		primaryColor = preferences.getInt(KEY_PRIMARY, DEFAULT_COLOR);
		headerColor = preferences.getInt(KEY_HEADER, DEFAULT_COLOR);
		// Keeps the one-colour scheme in PrimaryColors in step with the loaded primary colour.
		PrimaryColors.colors = new int[] { primaryColor };
		loaded = true;
	}
	
	@ColorInt
	public static synchronized int getPrimaryColor(@NonNull Context context) {
		load(context);
		return primaryColor;
	}
	
	@ColorInt
	public static synchronized int getHeaderColor(@NonNull Context context) {
		load(context);
		return headerColor;
	}
	
	public static synchronized void setColors(@NonNull Context context, @ColorInt int primary, @ColorInt int header) {
		// apply writes to disk in the background; the fields below update at once, so getters
		// return the new colours straight away.
		context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit()
				.putInt(KEY_PRIMARY, primary)
				.putInt(KEY_HEADER, header)
				.apply();
		primaryColor = primary;
		headerColor = header;
		PrimaryColors.colors = new int[] { primary };
		// Marked loaded so that a getter called afterwards does not read the preferences again.
		loaded = true;
	}
}
