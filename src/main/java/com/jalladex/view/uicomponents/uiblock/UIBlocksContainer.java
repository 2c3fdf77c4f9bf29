package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

/**
 * A vertical column of UI blocks, the body of the pages built from blocks. It also makes blocks: from their class,
 * or from params (the block is the class the params are nested in).
 */
public class UIBlocksContainer extends LinearLayout {
	
	/** How a block is added. */
	public static final class UIBAddParams {
		boolean separatorAfter = false;
		
		/** Whether a horizontal separator follows the block. */
		public UIBAddParams setSeparatorAfter(boolean separatorAfter) {
			this.separatorAfter = separatorAfter;
			return this;
		}
	}
	
	public UIBlocksContainer(@NonNull Context context) {
		this(context, null);
	}
	
	public UIBlocksContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
	
	/** Adds a new block of the class, at the bottom; the caller gives it its params. */
	@NonNull
	public <U extends AbstractUIB<?>> U addUIBlockItem(@NonNull Activity activity, @NonNull Class<U> uibClass) {
		return addUIBlockItem(activity, uibClass, null);
	}
	
	@NonNull
	public <U extends AbstractUIB<?>> U addUIBlockItem(@NonNull Activity activity, @NonNull Class<U> uibClass, @Nullable UIBAddParams addParams) {
		U uib = createUIBlock(activity, uibClass);
		addViewAsUIBlock(uib.getInflatedView());
		if (addParams != null && addParams.separatorAfter) {
			addViewAsUIBlock(createUIBlock(activity, UIBHorizontalSeparator.class).getInflatedView());
		}
		return uib;
	}
	
	/** Adds, at the bottom, a new block showing the params. */
	@NonNull
	public <U extends AbstractUIB<?>> U addUIBlockItem(@NonNull Activity activity, @NonNull AbstractUIBParams<U> params) {
		U uib = createUIBlock(activity, params);
		addViewAsUIBlock(uib.getInflatedView());
		return uib;
	}
	
	/** Adds a view that is not a block, at the bottom, as wide as the container. */
	public void addViewAsUIBlock(@NonNull View view) {
		addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/** Removes every block. */
	public void clearContent() {
		removeAllViews();
	}
	
	/** A new block of the class, without params yet. */
	@NonNull
	public static <U extends AbstractUIB<?>> U createUIBlock(@NonNull Activity activity, @NonNull Class<U> uibClass) {
		return newUIBlock(activity, uibClass);
	}
	
	/** A new block showing the params. */
	@NonNull
	public static <U extends AbstractUIB<?>> U createUIBlock(@NonNull Activity activity, @NonNull AbstractUIBParams<U> params) {
		U uib = newUIBlock(activity, getUIBClass(params));
		setParams(uib, params);
		return uib;
	}
	
	/**
	 * For lists that recycle their rows: the block of convertView when it is a block of the params' kind, else a new
	 * one; either way showing the params.
	 */
	@NonNull
	public static AbstractUIB<?> getAsViewHolder(@NonNull Activity activity, @NonNull AbstractUIBParams<?> params, @Nullable View convertView) {
		Class<? extends AbstractUIB<?>> uibClass = getUIBClass(params);
		Object tag = convertView == null ? null : convertView.getTag();
		AbstractUIB<?> uib = uibClass.isInstance(tag) ? (AbstractUIB<?>) tag : newUIBlock(activity, uibClass);
		setParams(uib, params);
		return uib;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void setParams(@NonNull AbstractUIB<?> uib, @NonNull AbstractUIBParams<?> params) {
		((AbstractUIB) uib).setParams(params);
	}
	
	/** The block the params are for: the class they are nested in (that of a superclass for an anonymous params). */
	@SuppressWarnings("unchecked")
	@NonNull
	static <U extends AbstractUIB<?>> Class<U> getUIBClass(@NonNull AbstractUIBParams<U> params) {
		for (Class<?> c = params.getClass(); c != null; c = c.getSuperclass()) {
			Class<?> enclosing = c.getEnclosingClass();
			if (enclosing != null && AbstractUIB.class.isAssignableFrom(enclosing) && !Modifier.isAbstract(enclosing.getModifiers())) {
				return (Class<U>) enclosing;
			}
		}
		throw new IllegalArgumentException("no UI block for " + params.getClass());
	}
	
	/** Makes a block through its one-argument constructor (a Context, or an Activity for some). */
	@NonNull
	static <U extends AbstractUIB<?>> U newUIBlock(@NonNull Context context, @NonNull Class<U> uibClass) {
		for (Constructor<?> constructor : uibClass.getDeclaredConstructors()) {
			Class<?>[] types = constructor.getParameterTypes();
			if (types.length != 1 || !types[0].isInstance(context)) {
				continue;
			}
			try {
				constructor.setAccessible(true);
				return uibClass.cast(constructor.newInstance(context));
			}
			catch (InvocationTargetException e) {
				throw new IllegalStateException("cannot create " + uibClass.getSimpleName(), e.getCause());
			}
			catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot create " + uibClass.getSimpleName(), e);
			}
		}
		throw new IllegalArgumentException(uibClass.getSimpleName() + " has no constructor taking a " + context.getClass().getSimpleName());
	}
}
