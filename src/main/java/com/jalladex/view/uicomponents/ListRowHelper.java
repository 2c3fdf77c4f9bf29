package com.jalladex.view.uicomponents;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.listview.ListRowViews;
import com.jalladex.androidutils.view.uicomponents.listview.ListRowViews.ListElement;
import com.jalladex.androidutils.view.uicomponents.listview.ListRowViews.ListElementViewHolder;
import com.jalladex.controller.AppController;

/** List rows of the app's own lists, built on {@link ListRowViews}. */
public final class ListRowHelper {
	
	private ListRowHelper() {}
	
	/**
	 * A list element row (image, title, descriptions) showing the builder, in convertView when it is such a row,
	 * else in a new row.
	 */
	@NonNull
	public static ListElementViewHolder createListElement(@NonNull AppController controller, @Nullable View convertView, @Nullable ViewGroup parent, @NonNull ListElement.ListElementBuilder builder) {
		View reusable = convertView != null && convertView.getTag() instanceof ListElementViewHolder ? convertView : null;
		return ListRowViews.getListElementHolder(controller.getMainActivity(), reusable, parent, builder);
	}
}
