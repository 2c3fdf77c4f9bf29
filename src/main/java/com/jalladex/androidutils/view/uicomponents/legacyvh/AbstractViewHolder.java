package com.jalladex.androidutils.view.uicomponents.legacyvh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;

/**
 * Holds the views of a list row; the row's root view carries its holder as tag.
 * Subclasses build their root view in a constructor taking (Context, ViewGroup parent).
 */
public abstract class AbstractViewHolder {
	@NonNull
	public final View rootView;
	
	protected AbstractViewHolder(@NonNull View rootView) {
		this.rootView = rootView;
		rootView.setTag(this);
	}
	
	/** Shows the given data in the row; nothing by default. */
	protected void bind(@Nullable Object data) {
	}
	
	/** Returns the root view of a holder of the given class showing the data: the given view if it already holds one, otherwise a new one. */
	@NonNull
	public static View getViewHolderRootView(@NonNull Class<? extends AbstractViewHolder> holderClass, @NonNull Context context, @Nullable ViewGroup parent, @Nullable View optionalViewToReuse, @Nullable Object data) {
		AbstractViewHolder holder;
		if (optionalViewToReuse != null && holderClass.isInstance(optionalViewToReuse.getTag())) {
			holder = (AbstractViewHolder) optionalViewToReuse.getTag();
		}
		else {
			try {
				Constructor<? extends AbstractViewHolder> constructor = holderClass.getDeclaredConstructor(Context.class, ViewGroup.class);
				constructor.setAccessible(true);
				holder = constructor.newInstance(context, parent);
			}
			catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("cannot create " + holderClass.getName(), e);
			}
		}
		holder.bind(data);
		return holder.rootView;
	}
}
