/*
 * Lists the signed-in user's friends by first and last name and opens a friend's profile on tap.
 * With no session user id, the callback gets null and no request is made.
 */
package com.jalladex.view.page.features;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;
import com.jalladex.view.page.profile.UserProfilePage;

import java.util.List;

/** The user's friends; a tap opens the friend's profile. */
public class FriendsPage extends ItemListPage<User> {
	
	public FriendsPage(@NonNull MainView mainView) {
		super(mainView, R.string.friends, AnalyticsContext.FRIENDS);
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull ResultCallback<List<User>> callback) {
		final Integer userId = controller.getSessionManager().getUserId();
		if (userId == null) {
			callback.result(null);
			return;
		}
		// The same id fills both user arguments, and only the fixed range 1 and 100 is asked for.
		// The query is unused.
		controller.getServerRequestController().fetchUserFriends(userId, userId, 1, 100, listCallback(callback));
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull User friend) {
		// The title is the first and last name joined by one space.
		return friend.firstname + " " + friend.lastname;
	}
	
	@Override
	protected void openItem(@NonNull User friend) {
		UserProfilePage.openProfile(mainView, friend.id);
	}
}
