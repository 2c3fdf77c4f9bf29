/*
 * Displays the signed-in user's profile from two sources. The first is the user held by the
 * session manager: refreshUIRun draws it, and it is drawn again whenever the session listener
 * reports a state change or updated user info. The second is the curriculum list, fetched once in
 * initComponents and drawn by showCurriculums. The two are independent, so either can appear
 * first. The edit and settings buttons of the parent page open the edit and privacy pages.
 */
package com.jalladex.view.page.myprofile;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.controller.service.session.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.profile.CurriculumDetailsPage;
import com.jalladex.view.page.userprofile.EditProfilePage;
import com.jalladex.view.page.userprofile.PrivacySettingsPage;

/**
 * The user's own profile: picture, name, bio and curriculums (each opens its details). The edit button opens
 * EditProfilePage, the settings button PrivacySettingsPage.
 */
public class MyProfilePage extends SubPage {
	
	/**
	 * Page size of the curriculum request: only the first page of up to 20 is fetched, so any
	 * further curriculums are not shown.
	 */
	private static final int CURRICULUMS_COUNT = 20;
	
	private WebRoundImageView avatarView;
	private TextView nameView;
	private TextView bioView;
	private LinearLayout curriculumsContainer;
	
	public MyProfilePage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.MY_PROFILE;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_my_profile;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.my_profile;
	}
	
	@Override
	protected void initComponents(View view) {
		avatarView = view.findViewById(R.id.subpage_my_profile_avatar_imageview);
		nameView = view.findViewById(R.id.subpage_my_profile_name_textview);
		bioView = view.findViewById(R.id.subpage_my_profile_bio_textview);
		curriculumsContainer = view.findViewById(R.id.subpage_my_profile_curriculums_container);
		// Both callbacks redraw from the session manager's current user, so any update it reports
		// appears here without a new request.
		addSessionManagerListener(new SessionListener() {
			@Override
			public void onSessionStateChanged() {
				refreshUI();
			}
			
			@Override
			public void userInfoUpdated() {
				refreshUI();
			}
		});
		refreshUI();
		loadCurriculums();
	}
	
	@Override
	protected void actionEditButton(@NonNull ClickEvent clickEvent) {
		openPage(new EditProfilePage(mainView));
		clickEvent.complete();
	}
	
	@Override
	protected void actionSettingsButton(@NonNull ClickEvent clickEvent) {
		openPage(new PrivacySettingsPage(mainView));
		clickEvent.complete();
	}
	
	@Override
	protected void refreshUIRun() {
		final User user = controller.getSessionManager().getUser();
		// With no user yet, the wait view stays as it was until a later session change brings one.
		if (user == null) {
			return;
		}
		avatarView.setBitmapUrl(user.avatar_thumb_url);
		nameView.setText(user.firstname + " " + user.lastname);
		bioView.setText(user.looking_for);
		setWaitViewVisible(false);
	}
	
	private void loadCurriculums() {
		final Integer userId = controller.getSessionManager().getUserId();
		// Without a user id no request is made, and the container stays empty.
		if (userId == null) {
			return;
		}
		// Asks for page 1 with up to CURRICULUMS_COUNT items.
		controller.getServerRequestController().fetchUserCurriculum(userId, 1, CURRICULUMS_COUNT, new GetRequestCallBack<ResourcesListResource<UserCurriculum>>() {
			@Override
			protected void requestResult(@Nullable final ResourcesListResource<UserCurriculum> curriculums) {
				// A failed fetch leaves any rows already shown.
				if (curriculums == null) {
					return;
				}
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showCurriculums(curriculums);
					}
				});
			}
		});
	}
	
	private void showCurriculums(@NonNull ResourcesListResource<UserCurriculum> curriculums) {
		// Cleared first, so drawing again replaces the rows instead of adding to them.
		curriculumsContainer.removeAllViews();
		// curriculum is final, so each row's listener opens its own curriculum.
		for (final UserCurriculum curriculum : curriculums.resourcesList) {
			// Each row reuses the home favourite row layout, inflated without attaching so that
			// addView below attaches it once.
			final TextView row = (TextView) controller.getMainActivity().getLayoutInflater().inflate(R.layout.component_home_favorite_row, curriculumsContainer, false);
			row.setText(curriculum.degree_name);
			row.setOnClickListener(new ActionClickListener(AnalyticsAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					openPage(new CurriculumDetailsPage(mainView, curriculum));
					clickEvent.complete();
				}
			});
			curriculumsContainer.addView(row);
		}
	}
}
