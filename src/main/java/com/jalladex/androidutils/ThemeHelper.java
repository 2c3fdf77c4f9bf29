package com.jalladex.androidutils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

/** The activity's theme: a framework Material light theme without action bar. */
public final class ThemeHelper {
	
	private ThemeHelper() {}
	
	/** Sets the theme; to be called before the activity's super.onCreate. */
	public static void applyTheme(@NonNull Activity activity) {
		activity.setTheme(android.R.style.Theme_Material_Light_NoActionBar);
	}
	
	/** Called before the activity inflates its content view; the framework theme needs nothing done here. */
	public static void beginContentView() {
	}
	
	/** Called after the activity inflated its content view; the framework theme needs nothing done here. */
	public static void endContentView() {
	}
	
	/** The inflater to use for the context: the given one, or a copy bound to the context when it belongs to another. */
	@NonNull
	public static LayoutInflater wrapInflater(@NonNull Context context, @NonNull LayoutInflater inflater) {
		return inflater.getContext() == context ? inflater : inflater.cloneInContext(context);
	}
}
