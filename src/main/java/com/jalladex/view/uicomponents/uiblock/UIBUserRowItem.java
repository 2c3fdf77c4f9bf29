/*
 * Shows a user's row on top of the image row item. It names its own layout and the ids of the
 * base-row and thumb-image views inside it, and its Params turn a user into the title and the
 * image.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.studentlifemobileapi.resource.UserInterface;
import com.jalladex.utils.StringUtils;

/** A user's row: avatar, name and an optional description (e.g. the member's position). */
public class UIBUserRowItem extends AbstractUIBImageRowItem<UIBUserRowItem.Params> {
	
	UIBUserRowItem(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_user_row_item;
	}
	
	@Override
	protected int getBaseRowItemUIBVResId() {
		return R.id.component_ui_block_user_row_item_base;
	}
	
	@Override
	protected int getThumbImageUIBVResId() {
		return R.id.component_ui_block_user_row_item_thumb_image;
	}
	
	public static final class Params extends AbstractUIBImageRowItem.Params<UIBUserRowItem> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/** The user shown: name and avatar (a person icon when there is none). */
		public Params setUser(@NonNull UserInterface user) {
			// A null or empty avatar URL falls back to the bundled person drawable, so the thumb
			// image gets a source in both cases.
			String avatarUrl = user.getAvatarThumbUrl();
			setTitle(user.getUserName());
			setImage(StringUtils.isNullOrEmpty(avatarUrl) ? new ImageLoader.ImageSource(R.drawable.ic_person) : new ImageLoader.ImageSource(avatarUrl));
			return this;
		}
		
		@Override
		public Params setDescription(@Nullable String description) {
			// Overridden to return this Params type, so chained calls can still reach setUser.
			return (Params) super.setDescription(description);
		}
	}
}
