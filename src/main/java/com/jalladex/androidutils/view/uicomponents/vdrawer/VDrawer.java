package com.jalladex.androidutils.view.uicomponents.vdrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A drawer: its first child is the main content, its second child the drawer panel laid over it. */
public class VDrawer extends FrameLayout {
	public VDrawer(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** @return true when the drawer panel is not shown */
	public boolean isClosed() {
		View panel = getChildAt(1);
		return panel == null || panel.getVisibility() != View.VISIBLE;
	}
}
