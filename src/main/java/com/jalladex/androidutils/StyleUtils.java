/*
 * Maps the app's font styles to the matching Typeface style constants, kept in an enum inside a
 * class that cannot be instantiated.
 */
package com.jalladex.androidutils;

import android.graphics.Typeface;

public final class StyleUtils {
	
	private StyleUtils() {}
	
	public enum FontStyle {
		NORMAL(Typeface.NORMAL),
		BOLD(Typeface.BOLD);
		
		/** The style to give to TextView.setTypeface. */
		public final int typefaceStyle;
		
		FontStyle(int typefaceStyle) {
			this.typefaceStyle = typefaceStyle;
		}
	}
}
