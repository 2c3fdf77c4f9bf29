/*
 * Backs the chat variant of a user profile page by supplying the chat layout, title and analytics
 * context, and by building a ChatController for the page's fetched user. A picture delivered as an
 * activity result is either held until the controller exists or passed straight to it.
 * refreshContent creates the controller only once the app configuration, the session user and
 * page.user are all available, and returns quietly otherwise. After that it refreshes the
 * controller on every call.
 */
package com.jalladex.view.page.profile;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.AppController;
import com.jalladex.controller.mainactivity.listeners.MainActivityListener;
import com.jalladex.controller.mainactivity.actions.PendingAction.ActivityResult;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;

class ChatProfileStrategy extends ProfileStrategy {

	@Nullable
	private Bitmap avatarBitmap = null;
	
	@Nullable
	private ChatController chatController = null;
	
	ChatProfileStrategy(AppController controller, MainView mainView, UserProfilePage page) {
		super(controller, mainView, page);
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_other_user_chat;
	}
	
	@Override
	public void initComponents(View root) {
		page.addActivityListener(new MainActivityListener() {
			
			@Override
			public void onActivityResult(@NonNull final ActivityResult activityResult) {
				// Result type 3 carries a picture
				if (activityResult.requestCode == ChatController.PICTURE_RESULT_TYPE) {
					synchronized (this) {
						if (chatController == null) {
							// There is no controller yet, so the bitmap is kept and handed to the
							// ChatController constructor when refreshContent creates it.
							avatarBitmap = activityResult.bitmap;
						} else {
							chatController.setAvatarBitmap(activityResult.bitmap);
						}
					}
				}
			}
		});
	}
	
	@Override
	void performContextAction(@NonNull User user, @NonNull ClickEvent event) {
		ViewUtils.hideSoftKeyboard(controller.getMainActivity(), page.getView());
		// Tapping the context or avatar button leaves the chat for the other user's info profile,
		// because the two-argument openProfile uses page type 0. The keyboard is hidden first.
		UserProfilePage.openProfile(mainView, user.id);
	}
	
	@Override
	public int getTitleStringResId() {
		return R.string.chat;
	}
	
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.OTHER_USER_CHAT;
	}
	
	@Override
	public void refreshContent() {
		if (chatController == null) {
			//chatController not set yet

			final AppConfiguration appConfig = controller.getModel().getConfig().getAppConfiguration();
			if (appConfig == null) {
				return;
			}


			final User currentUser = controller.getSessionManager().getUser();
			if (currentUser == null) {
				return;
			}
			
			final User otherUser = page.user;
			if (otherUser == null) {
				// nothing to do
				return;
			}
			page.setTitleComponentText(otherUser.username);
			
			synchronized (this) {
				// This is re-checked under the lock because the first test ran without it, so a
				// second controller isn't created by a concurrent caller.
				if (chatController == null) {

					// Creating chat controller
					chatController = new ChatController(controller, mainView, page, appConfig, currentUser, otherUser, page.getView(), avatarBitmap);
					// Ties the controller's lifetime to the page.
					page.addKillableResource(chatController);
				}
			}
		}
		// Every path that leaves chatController null has already returned above.
		chatController.refresh();
	}
}
