package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A view that hosts one UI block, to place a block in a layout: it makes the block and shows its view.
 *
 * @param <U> the hosted block
 * @param <P> the block's params
 */
public abstract class AbstractUIBV<U extends AbstractUIB<P>, P extends AbstractUIBParams<U>> extends FrameLayout {
	
	@NonNull
	private final U uib;
	
	protected AbstractUIBV(@NonNull Context context, @Nullable AttributeSet attrs, @NonNull Class<U> uibClass) {
		super(context, attrs);
		uib = UIBlocksContainer.newUIBlock(context, uibClass);
		addView(uib.getInflatedView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	@NonNull
	public U getUIB() {
		return uib;
	}
	
	public void setParams(@NonNull P params) {
		uib.setParams(params);
	}
}
