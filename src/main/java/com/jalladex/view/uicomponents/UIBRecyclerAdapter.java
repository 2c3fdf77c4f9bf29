package com.jalladex.view.uicomponents;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;

/**
 * A list of UI blocks: each item is a block's params, shown by a block of the params' kind (the block class the
 * params are nested in). The item click listener gets the row's params; a block's own click listener (in its params)
 * goes first.
 */
@SuppressWarnings("rawtypes")
public class UIBRecyclerAdapter extends HeaderFooterRecyclerAdapter<AbstractUIBParams> {
	
	@NonNull
	private final Activity activity;
	@NonNull
	private final UIBViewHolder.ViewTypes viewTypes;
	
	/** @param paramsTypes the params classes the list shows (others are taken as they come) */
	public UIBRecyclerAdapter(@NonNull Activity activity, @NonNull Class<?>... paramsTypes) {
		this.activity = activity;
		this.viewTypes = new UIBViewHolder.ViewTypes(paramsTypes);
	}
	
	@Override
	protected int getItemType(int position) {
		return viewTypes.getViewType(getItem(position));
	}
	
	@Override
	protected ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new UIBViewHolder(parent);
	}
	
	@Override
	public void bindItem(@NonNull ViewHolder holder, int position, @Nullable AbstractUIBParams item) {
		((UIBViewHolder) holder).bind(activity, item);
	}
}
