/*
 * Static helpers that set how views take part in accessibility: their importance, traversal order,
 * focus and spoken description. Each helper that gets a non-null view first calls watch, which
 * caches the AccessibilityManager the first time a view is seen. isAccessibilityEnabled reads only
 * that cache, so it reports false until one of these helpers has seen a view. The id-based
 * setTraversalOrder finds the views under a root and passes them to the varargs form, which links
 * each view to the one before it.
 */
package com.jalladex.androidutils.accessibility;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public final class AccessibilityHelper {
	
	/** Known once a view went through this helper; until then accessibility counts as off. */
	@Nullable
	private static volatile AccessibilityManager accessibilityManager = null;
	
	private AccessibilityHelper() {}
	
	/**
	 * Maps each mode to a View importance constant; the constant is private, so only
	 * setAccessibilityMode applies it.
	 */
	public enum AccessibilityMode {
		AUTO(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO),
		YES(View.IMPORTANT_FOR_ACCESSIBILITY_YES),
		NO(View.IMPORTANT_FOR_ACCESSIBILITY_NO),
		NO_HIDE_DESCENDANTS(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
		
		private final int importantForAccessibility;
		
		AccessibilityMode(int importantForAccessibility) {
			this.importantForAccessibility = importantForAccessibility;
		}
	}
	
	private static void watch(@NonNull View view) {
		// Only the first view seen fills the cache, through its application context; later calls
		// reuse that manager.
		if (accessibilityManager == null) {
			accessibilityManager = (AccessibilityManager) view.getContext().getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
		}
	}
	
	/** Whether a spoken-feedback service (touch exploration) is on. */
	public static boolean isAccessibilityEnabled() {
		// Reads the volatile field once, so the null check and both calls use the same manager.
		final AccessibilityManager manager = accessibilityManager;
		return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
	}
	
	public static void setAccessibilityMode(@Nullable View view, @NonNull AccessibilityMode mode) {
		if (view == null) return;
		watch(view);
		view.setImportantForAccessibility(mode.importantForAccessibility);
	}
	
	/** Orders the accessibility traversal of the views with these ids under root, in the given order (missing ones are skipped). */
	public static void setTraversalOrder(@Nullable View root, @Nullable int[] ids) {
		if (root == null || ids == null) return;
		final View[] views = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			views[i] = root.findViewById(ids[i]);
		}
		setTraversalOrder(views);
	}
	
	/** Orders the accessibility traversal of the views in the given order (null ones are skipped). */
	public static void setTraversalOrder(@Nullable View... views) {
		// setAccessibilityTraversalAfter needs API 22 (LOLLIPOP_MR1); on older versions this
		// method does nothing.
		if (views == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) return;
		View previous = null;
		for (View view : views) {
			if (view == null) continue;
			watch(view);
			if (previous != null) {
				// A view can only be referred to by its id. For A (no id), null, C: A gets a
				// generated id, and C is set to come after A.
				if (previous.getId() == View.NO_ID) previous.setId(View.generateViewId());
				view.setAccessibilityTraversalAfter(previous.getId());
			}
			previous = view;
		}
	}
	
	public static void focusView(@Nullable View view) {
		if (view == null) return;
		watch(view);
		view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
	}
	
	public static void setContentDescription(@Nullable View view, @Nullable String description) {
		if (view == null) return;
		watch(view);
		view.setContentDescription(description);
	}
	
	public static void setContentDescriptionResource(@Nullable View view, @StringRes int description) {
		if (view == null) return;
		// Resolves the string first and then delegates, so watch still runs through
		// setContentDescription.
		setContentDescription(view, view.getContext().getString(description));
	}
}
