package com.jalladex.view.page.wall;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;

/**
 * A page of the campus wall or of a group wall (groupId null for the campus wall).
 */
public abstract class WallPageBase extends SubPage {
	
	/** How many characters a post or a comment may have. */
	public static final int POST_CHAR_LIMIT = 1000;
	
	@Nullable
	protected final Integer groupId;
	
	public WallPageBase(@NonNull MainView mainView, @Nullable Integer groupId) {
		super(mainView);
		this.groupId = groupId;
	}
	
	/**
	 * @return how many characters a post or comment on the wall (the group's, or the campus wall's for null) may have,
	 * or null when the user cannot post there: not logged in, or not in the group
	 */
	@Nullable
	public static Integer getPostCharLimit(@NonNull AppController controller, @Nullable Integer groupId) {
		if (controller.getSessionManager().getUser() == null) {
			return null;
		}
		if (groupId != null && controller.getModel().getUserContent().getSocialGroup(groupId) == null) {
			return null;
		}
		return POST_CHAR_LIMIT;
	}
	
	@NonNull
	public static ImageLoader.ImageSource getCategoryIcon(@NonNull SocialPostCategory category) {
		return new ImageLoader.ImageSource(R.drawable.ic_wall_category);
	}
}
