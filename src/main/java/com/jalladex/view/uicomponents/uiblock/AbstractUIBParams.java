package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionClickListener;

/**
 * What a UI block shows. Each block declares its own {@code Params} nested in its class: the block to build for a
 * params object is the class it is nested in.
 *
 * @param <U> the block the params are for
 */
public abstract class AbstractUIBParams<U extends AbstractUIB<?>> {
	
	protected final Context context;
	
	@Nullable @ColorInt Integer backgroundColor;
	@Nullable Drawable backgroundDrawableActive;
	@Nullable Drawable backgroundDrawableDisabled;
	@Nullable ActionClickListener onClickListener;
	@Nullable private Object associatedObject;
	
	public AbstractUIBParams(@NonNull Context context) {
		this.context = context;
	}
	
	/** The object the block shows (a list's item), for the click handlers to read back. */
	@SuppressWarnings("unchecked")
	@Nullable
	public static <T> T getAssociatedObject(@Nullable AbstractUIBParams<?> params) {
		return params == null ? null : (T) params.associatedObject;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends AbstractUIBParams<?>> T setAssociatedObject(@Nullable Object associatedObject) {
		this.associatedObject = associatedObject;
		return (T) this;
	}
	
	public AbstractUIBParams<U> setBackgroundColor(@ColorInt int backgroundColor) {
		this.backgroundColor = backgroundColor;
		return this;
	}
	
	/** The background while the block's view is enabled. */
	public AbstractUIBParams<U> setBackgroundDrawableActive(@Nullable Drawable backgroundDrawableActive) {
		this.backgroundDrawableActive = backgroundDrawableActive;
		return this;
	}
	
	/** The background while the block's view is disabled. */
	public AbstractUIBParams<U> setBackgroundDrawableDisabled(@Nullable Drawable backgroundDrawableDisabled) {
		this.backgroundDrawableDisabled = backgroundDrawableDisabled;
		return this;
	}
	
	/** What a click on the block does; null for a block that takes no click. */
	@SuppressWarnings("unchecked")
	public <T extends AbstractUIBParams<?>> T setOnClickListener(@Nullable ActionClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return (T) this;
	}
}
