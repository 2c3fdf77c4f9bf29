package com.jalladex.view.page.profile;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.ViewedNotifications;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.controller.service.events.ServiceEvent;
import com.jalladex.controller.service.session.listeners.SessionListener;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.myprofile.MyProfilePage;

import java.util.List;

/**
 * Page displaying the profile of a specific user.
 */
public final class UserProfilePage extends SubPage {

	private final int userId;
	private final int pageType;
	
	@Nullable
	private AppConfiguration appConfiguration = null;
	
	@Nullable
	private User currentUser = null;

	@Nullable
	User user = null;
	
	private final ProfileStrategy strategy;
	
	private UserProfilePage(MainView mainView, int userId, int pageType) {
		super(mainView);
		this.userId = userId;
		this.pageType = pageType;
		// Page type 1 shows the chat with the user, any other type the user info
		strategy = pageType == 1
				? new ChatProfileStrategy(controller, mainView, this)
				: new UserInfoStrategy(controller, mainView, this);
	}

	public static void openProfile(final MainView mainView, final int userId) {
		openProfile(mainView, userId, 0);
	}
	
	public static void openProfile(final MainView mainView, final int userId, final int pageType) {
		final AppController controller = mainView.getController();
		final User currentUser = controller.getSessionManager().getUser();
		if (userId <= 0) {
			return; // Can't open user chat with a non existing user
		}
		if (currentUser == null) {
			return; // Can't open a page if current user does not exists
		}
		if (currentUser.id == userId) { // User trying to open it's own user page
			ViewUtils.showDialog(new ViewUtils.DialogBuilder(controller.getMainActivity())
				.setMessage(R.string.open_own_profile_confirmation)
				.setPositiveButton(R.string.yes)
				.setNegativeButton(R.string.no)
				.setPositiveAction(new Runnable() {
					@Override
					public void run() {
						mainView.openPage(new MyProfilePage(mainView));
					}
				}));
		} else if (controller.getModel().getConfig().isUserProfilesEnabled()) {
			mainView.openPage(new UserProfilePage(mainView, userId, pageType));
		}
	}

	public int getUserId() {
		return userId;
	}

	@Override
	protected void actionAvatarButton(@NonNull ClickEvent event) {
		actionContextButton(event);
	}
	@Override
	protected void actionContextButton(@NonNull ClickEvent event) {
		if (user == null) {
			return; // Nothing to do if the user could not be fetched
		}
		strategy.performContextAction(user, event);
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return strategy.getAnalyticsCurrentContext();
	}

	@Override
	public int getLayoutID() {
		return strategy.getLayoutID();
	}
	
	@Override
	public String getPageUniqueID() {
		return super.getPageUniqueID() + userId + pageType;
	}
	
	@Override
	protected int getTitleStringResId() {
		return strategy.getTitleStringResId();
	}

	/**
	 * Obtaining the current chat viewed through the notification according to the other user id.
	 */
	@Override
	protected void getViewedNotification(final List<Pair<ViewedNotifications.ViewedNotification, Integer>> viewedNotifications) {
		viewedNotifications.add(new Pair<>(ViewedNotifications.ViewedNotification.NEW_CHAT_MESSAGE, userId));
	}

	@Override
	public void initComponents(final View root) {
		// Temporary hiding the context button as it will be set in the refresh method. The button is normally shown at the end of page initialization,
		// but could be forced to be visible here.
		setContextButtonVisible(false);

		// Finish the initialization of the subclass (chat or profile)
		strategy.initComponents(root);

		// Adding a model listener to automatically refresh the page on modification of the user chat
		addSessionManagerListener(new SessionListener() {

			@Override
			public void onSessionStateChanged() {
				refreshUI();
			}
		});
		addModelListener(new ModelListener() {
			
			@Override
			public void onModelChanged() {
				refreshUI();
			}

			@Override
			public boolean onServiceEvent(ServiceEvent se) {
				// Event types 201 and 211 concern the chat messages
				if (se.type == 201 || se.type == 211) {
					if (Integer.valueOf(userId).equals(se.data)) {
						// Only refreshing if this view is the requested one.
						refreshUI();
					}
				}
				return false;
			}
		});
		
		refreshUI();
	}

	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();

		final User cUser = controller.getSessionManager().getUser();
		if (cUser != null) {
			currentUser = cUser;
		}
		final AppConfiguration appConfig = controller.getModel().getConfig().getAppConfiguration();
		if (appConfig != null) {
			appConfiguration = appConfig;
		}

		if (currentUser == null|| appConfiguration == null) {
			return;
		}
	
		// Making call to fetch the user with the provided id.
		controller.getServerRequestController().fetchUserById(userId, new GetRequestCallBack<User>() {
			
			@Override
			protected void requestResult(@Nullable final User result, final int statusCode, final String errorMessage) {
				if (result == null) {
					closeSubPageWithHttpErrorCode(statusCode);
					return;
				}
				user = result;

				setContextButtonVisible(true);
				setWaitViewVisible(false);
				
				controller.getMainActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						strategy.refreshContent();
					}
				});
			}
		});

	}
}
