package com.jalladex.androidutils;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ViewUtils {
	
	private ViewUtils() {}
	
	@NonNull
	public static LayoutInflater getLayoutInflater(@NonNull Context context) {
		return LayoutInflater.from(context);
	}
	
	public static int getColor(@NonNull Context context, @ColorRes int colorRes) {
		return context.getResources().getColor(colorRes, context.getTheme());
	}
	
	public static float dpToPx(@NonNull Context context, @Nullable Integer dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp == null ? 0 : dp, context.getResources().getDisplayMetrics());
	}
}
