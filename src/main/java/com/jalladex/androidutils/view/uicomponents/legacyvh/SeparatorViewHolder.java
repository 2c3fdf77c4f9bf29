/*
 * A list-row holder whose root view is a one-dp, very light gray line across the row's full width.
 */
package com.jalladex.androidutils.view.uicomponents.legacyvh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.R;
import com.jalladex.androidutils.ViewUtils;

/** A thin horizontal line between list rows. */
public class SeparatorViewHolder extends AbstractViewHolder {
	/**
	 * The (Context, ViewGroup) signature is the one AbstractViewHolder.getViewHolderRootView looks
	 * up by reflection to create the holder.
	 */
	SeparatorViewHolder(@NonNull Context context, @Nullable ViewGroup parent) {
		super(createLine(context));
	}
	
	@NonNull
	private static View createLine(@NonNull Context context) {
		View line = new View(context);
		// If the converted height truncates to 0, the line stays 1 px high.
		line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) ViewUtils.dpToPx(context, 1))));
		line.setBackgroundColor(ViewUtils.getColor(context, R.color.very_light_gray));
		return line;
	}
}
