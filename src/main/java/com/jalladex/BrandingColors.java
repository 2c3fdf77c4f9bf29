/*
 * Chooses app colours: category colours cycle through a resource array, and branding applies one
 * parsed colour as both AppColors values, taking the school's colour before the client's.
 */
package com.jalladex;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.app.AppColors;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;

public class BrandingColors {
	
	public static int getCategoryColor(Context context, int index) {
		int[] categoryColors = getCategoryColors(context);
		if (categoryColors.length < 1) {
			return Color.BLACK;
		}
		// Indices wrap around the array; with 5 colours, index 7 gives colours[2].
		return categoryColors[index % categoryColors.length];
	}
	
	/*
	 * Note that client can be null, but if client is null, school must be not-null
	 */
	public static void applyBrandingColors(Context context, @Nullable Client client, @Nullable School school, boolean forceDefaultsForClientOnly) {
		// With neither source, the colours already set stay unchanged.
		if (client == null && school == null) {
			return;
		}
		
		// A non-null school wins; a missing or unparseable colour becomes white.
		int color = ViewUtils.parseColorOrDefault(school == null ? Client.getBrandingColor(client, forceDefaultsForClientOnly) : school.branding_color, Color.WHITE);
		
		//the same color is used for both values
		AppColors.setColors(context, color, color);
	}
	
	
	@NonNull
	private static int[] getCategoryColors(Context context) {
		return context.getResources().getIntArray(R.array.categories_colors);
	}
}
