/*
 * Supplies the layout, title, analytics context and content that UserProfilePage uses when it
 * shows another user. initComponents binds the views and buttons once. refreshContent reads
 * page.user, fills the views and does nothing until that user is loaded. The accept and decline
 * buttons share one listener factory: it sends the answer through FriendRequestHelper and then
 * asks the page to refresh.
 */
package com.jalladex.view.page.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;

/** The profile of another user (page type 0): picture, name, bio, a button to chat, and their friend request to answer. */
class UserInfoStrategy extends ProfileStrategy {
	
	private WebRoundImageView avatarView;
	private TextView nameView;
	private TextView bioView;
	private View friendRequestContainer;
	
	UserInfoStrategy(AppController controller, MainView mainView, UserProfilePage page) {
		super(controller, mainView, page);
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_other_user_profile;
	}
	
	@Override
	public int getTitleStringResId() {
		return R.string.profile;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.OTHER_USER_PROFILE;
	}
	
	@Override
	public void initComponents(View root) {
		avatarView = root.findViewById(R.id.subpage_other_user_profile_avatar_imageview);
		nameView = root.findViewById(R.id.subpage_other_user_profile_name_textview);
		bioView = root.findViewById(R.id.subpage_other_user_profile_bio_textview);
		friendRequestContainer = root.findViewById(R.id.subpage_other_user_profile_friend_request_container);
		root.findViewById(R.id.subpage_other_user_profile_message_button).setOnClickListener(new ActionClickListener(AnalyticsAction.OPEN_CHAT) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				// Opens UserProfilePage for the same user with page type 1.
				UserProfilePage.openProfile(mainView, page.getUserId(), 1);
				clickEvent.complete();
			}
		});
		root.findViewById(R.id.subpage_other_user_profile_accept_button).setOnClickListener(createFriendRequestListener(AnalyticsAction.FRIEND_REQUEST_ACCEPT, true));
		root.findViewById(R.id.subpage_other_user_profile_decline_button).setOnClickListener(createFriendRequestListener(AnalyticsAction.FRIEND_REQUEST_DECLINE, false));
	}
	
	@NonNull
	private ActionClickListener createFriendRequestListener(@NonNull AnalyticsAction action, final boolean accept) {
		return new ActionClickListener(action) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				page.setWaitViewVisible(true);
				FriendRequestHelper.setFriendRequestAccepted(controller, page.getUserId(), accept, new ResultCallback<Boolean>() {
					@Override
					public void result(@Nullable Boolean done) {
						// A null result counts as a failure, like false: the wait view is hidden
						// and an error toast is shown.
						if (done == null || !done) {
							page.setWaitViewVisible(false);
							ViewUtils.showToast(controller.getMainActivity(), R.string.internal_error);
						}
						// Runs whether or not the answer succeeded.
						page.refreshUI();
					}
				});
				clickEvent.complete();
			}
		};
	}
	
	@Override
	public void refreshContent() {
		final User user = page.user;
		if (user == null) {
			return;
		}
		page.setTitleComponentText(user.firstname + " " + user.lastname);
		avatarView.setBitmapUrl(user.avatar_thumb_url);
		nameView.setText(user.firstname + " " + user.lastname);
		bioView.setText(user.looking_for);
		// The friend request row shows only when pending_friend_request_received is true; null or
		// false hide it.
		friendRequestContainer.setVisibility(Boolean.TRUE.equals(user.pending_friend_request_received) ? View.VISIBLE : View.GONE);
	}
}
