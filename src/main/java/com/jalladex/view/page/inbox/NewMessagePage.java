/*
 * Lets the user pick someone to message by extending UserSearchPage with a "message to" prompt.
 * Choosing a user opens their profile page, the same way the inbox opens a chat. With empty search
 * text and a signed-in user it lists that user's friends instead of searching.
 */
package com.jalladex.view.page.inbox;

import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.userselect.UserSearchPage;
import com.jalladex.view.page.profile.UserProfilePage;

public class NewMessagePage extends UserSearchPage {

	public NewMessagePage(MainView mainView) {
		super(mainView);
	}

	@NonNull
	@Override
	protected String getPromptText() {
		return controller.getMainActivity().getString(R.string.message_to);
	}

	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SELECT_USER;
	}
	
	@Override
	protected void onUserSelected(@NonNull User user) {
		UserProfilePage.openProfile(mainView, user.id, 1);
	}
	
	@Override
	protected void searchUsers(final String userEnteredText, final ResultCallback<List<User>> resultCallback)  {
		// A missing session user id becomes 0. Zero turns off the friends branch, so a session
		// without a user id always falls through to the parent's search.
		final int studentId = controller.getSessionManager().getUserId() == null ? 0 : controller.getSessionManager().getUserId();
		
		if (StringUtils.isNullOrEmpty(userEnteredText) && studentId != 0) {
			// Fetches the current user's friends, passing their own id as both the first and
			// second arguments.
			controller.getServerRequestController().fetchUserFriends(studentId, studentId, 1, 50, new GetRequestCallBack<ResourcesListResource<User>>() {
				@Override
				protected void requestResult(@Nullable ResourcesListResource<User> usersList) {
					// A null response is passed on as a null result, not an empty list, so the
					// callback must handle null.
					if (usersList == null) {
						resultCallback.result(null);
					} else {
						resultCallback.result(usersList.resourcesList);
					}
				}
			});

		} else {
			// Non-empty text, or no signed-in user, uses the parent page's normal user search.
			super.searchUsers(userEnteredText, resultCallback);
		}
	}
	
	@Override
	protected int getListMode() {
		return 0;
	}
}
