package com.jalladex.view.uicomponents;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row of the UI-block adapters: a frame holding the block that shows the row's params. The frame takes the
 * adapter's item click; the block keeps the click of its own params.
 */
final class UIBViewHolder extends RecyclerView.ViewHolder {
	
	@NonNull
	private final FrameLayout container;
	
	UIBViewHolder(@NonNull ViewGroup parent) {
		super(new FrameLayout(parent.getContext()));
		container = (FrameLayout) itemView;
	}
	
	/** Shows the params, in the block already there when it is of their kind; null params show nothing. */
	void bind(@NonNull Activity activity, @Nullable AbstractUIBParams<?> params) {
		View current = container.getChildCount() == 0 ? null : container.getChildAt(0);
		if (params == null) {
			container.removeAllViews();
			return;
		}
		View view = UIBlocksContainer.getAsViewHolder(activity, params, current).getInflatedView();
		if (view != current) {
			container.removeAllViews();
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	/** One view type per params class: the classes given first, then the others as they come; 0 for no params. */
	static final class ViewTypes {
		
		@NonNull
		private final List<Class<?>> paramsTypes = new ArrayList<>();
		
		ViewTypes(@NonNull Class<?>... paramsTypes) {
			this.paramsTypes.addAll(Arrays.asList(paramsTypes));
		}
		
		int getViewType(@Nullable Object params) {
			if (params == null) {
				return 0;
			}
			int index = paramsTypes.indexOf(params.getClass());
			if (index < 0) {
				index = paramsTypes.size();
				paramsTypes.add(params.getClass());
			}
			return index + 1;
		}
	}
}
