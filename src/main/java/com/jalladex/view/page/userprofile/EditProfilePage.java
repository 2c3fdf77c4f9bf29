/*
 * Builds the full-screen page where the signed-in user edits their profile: cover and profile
 * pictures, first and last name, bio and school persona. initComponents binds the views, wires
 * each button to an image picker or to a child page, registers a session listener and draws once.
 * refreshUIRun redraws everything from the session's current User and the model's persona list.
 * Text edits open EditTextFieldPage subclasses whose saveValue sends one PUT request and reports
 * back through the given callback, while later session or user-info events make this page redraw
 * itself.
 */
package com.jalladex.view.page.userprofile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.ViewUtils.DialogBuilder;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.controller.service.session.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;

import java.util.ArrayList;
import java.util.List;

public class EditProfilePage extends SubPage {

	/**
	 * Parent of the cover image; its height is recomputed from the screen size on every refresh,
	 * and the other top views are positioned from that height.
	 */
	private View topContainer;
	private AbstractWebImageView backgroundImageView;
	
	private View profileImageContainer;
	private AbstractWebImageView profileImageView;
	private View ccBadgeView;
	
	private View coverButton;
	private View profileImageButton;
	
	private TextView firstNameButton;
	private TextView lastNameButton;
	
	private TextView bioButton;
	private View schoolPersonaContainer;
	private TextView schoolPersonaButton;
	
	
	public EditProfilePage(MainView mainView){
		super(mainView);
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext(){
		return AnalyticsContext.EDIT_PROFILE;
	}
	
	@Override
	public int getLayoutID(){
		return R.layout.subpage_user_profile_edit;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.edit_profile;
	}
	
	@Override
	public void initComponents(View view){
		
		topContainer = view.findViewById(R.id.subpage_user_profile_edit_top_container);
		backgroundImageView = view.findViewById(R.id.subpage_user_profile_edit_background_imageview);
		
		profileImageContainer = view.findViewById(R.id.subpage_user_profile_edit_profile_image_container);
		profileImageView = view.findViewById(R.id.subpage_user_profile_edit_profile_imageview);
		ccBadgeView = view.findViewById(R.id.subpage_user_profile_edit_profile_image_cc_badge);
		
		coverButton = view.findViewById(R.id.subpage_user_profile_edit_profile_cover_button);
		// Starts the activity's image picker with the arguments this page uses for the cover; the
		// picked image is handled outside this page, and the click event is completed right away
		// rather than when an image arrives.
		coverButton.setOnClickListener(new ActionClickListener(AnalyticsAction.DIALOG_OPTION_CHANGE_COVER_PICTURE) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				controller.getMainActivity().startImagePicker(1, false);
				clickEvent.complete();
			}
		});
		profileImageButton = view.findViewById(R.id.subpage_user_profile_edit_profile_image_button);
		// Same picker call, with the arguments used for the profile picture.
		profileImageButton.setOnClickListener(new ActionClickListener(AnalyticsAction.DIALOG_OPTION_CHANGE_PROFILE_PICTURE) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				controller.getMainActivity().startImagePicker(2, true);
				clickEvent.complete();
			}
		});
		
		firstNameButton = view.findViewById(R.id.subpage_user_profile_edit_first_name_button);
		firstNameButton.setOnClickListener(new ActionClickListener(AnalyticsAction.USER_PROFILE_CHANGE_FIRSTNAME) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				editFirstName();
				clickEvent.complete();
			}
		});
		lastNameButton = view.findViewById(R.id.subpage_user_profile_edit_last_name_button);
		lastNameButton.setOnClickListener(new ActionClickListener(AnalyticsAction.USER_PROFILE_CHANGE_LASTNAME) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				editLastName();
				clickEvent.complete();
			}
		});
		bioButton = view.findViewById(R.id.subpage_user_profile_edit_bio_button);
		bioButton.setOnClickListener(new ActionClickListener(AnalyticsAction.CHANGE_STATUS) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				editBio();
				clickEvent.complete();
			}
		});
		
		schoolPersonaContainer = view.findViewById(R.id.subpage_user_profile_edit_school_persona_container);
		schoolPersonaButton = view.findViewById(R.id.subpage_user_profile_edit_school_persona_button);
		schoolPersonaButton.setOnClickListener(new ActionClickListener(AnalyticsAction.CHANGE_PERSONA) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				openPersonaPicker();
				clickEvent.complete();
			}
		});
		// Session events reach the page only after the views above are bound. Any session state
		// other than 2 covers the page with the wait view; state 2 or a user-info update triggers
		// a redraw, whose last step hides the wait view again.
		addSessionManagerListener(new SessionListener() {
			@Override
			public void onSessionStateChanged() {
				if (controller.getSessionManager().getState() != 2) {
					setWaitViewVisible(true);
				}
				else {
					refreshUI();
				}
			}
			
			@Override
			public void userInfoUpdated() {
				refreshUI();
			}
		});
		
		// Draws once immediately so the page shows current data without waiting for a session
		// event.
		refreshUI();
	}

	/**
	 * Opens an editor for the first name unless the user's read_only_fields lists it; with no user
	 * signed in the tap does nothing.
	 */
	private void editFirstName(){
		User user = controller.getSessionManager().getUser();
		if (user == null) {return;}
		
		// For a read-only field the dialog names the integration, and if no integration data is
		// loaded the tap does nothing at all.
		if (user.read_only_fields.contains("firstname")) {
			IntegrationData integrationData = controller.getIntegrationController().getIntegrationData();
			if (integrationData != null) {
				ViewUtils.showDialog(new DialogBuilder(controller.getMainActivity()).setMessage(controller.getMainActivity().getString(R.string.you_can_only_modify_your_information_from_integration_x, integrationData.integration_short_name)));
			}
		}
		else {
			// The editor starts from the text currently on the button, which is the value written
			// by the last refresh.
			openPage(new EditTextFieldPage(mainView, firstNameButton.getText().toString(), null, 60, false) {
				
				@Override
				protected void saveValue(String s, final ResultCallback<Void> callback) {
					// The callback gets null whatever the response code or returned user, so the
					// editor is told the save finished either way; this page shows the new value
					// only when a later refresh reads it from the session.
					controller.getServerRequestController().putUserFirstName(s, new PutRequestCallBack() {
						public void handleResult(User updatedUser, int code, String message) {
							callback.result(null);
						}

						@Override
						public void requestResult(Object result, int code, String message) {
							handleResult((User) result, code, message);
						}
					});
				}
				
				@Override
				@NonNull
				public AnalyticsContext getAnalyticsCurrentContext(){
					return AnalyticsContext.PROFILE_USER_FIRST_NAME;
				}
				
				@Override
				protected int getTitleStringResId() {
					return R.string.first_name;
				}
			});
		}
	}
	
	/**
	 * Mirrors editFirstName for the last name, checking the lastname read-only flag and sending
	 * putUserLastName.
	 */
	private void editLastName(){
		User user = controller.getSessionManager().getUser();
		if (user == null) {return;}
		
		if (user.read_only_fields.contains("lastname")) {
			IntegrationData integrationData = controller.getIntegrationController().getIntegrationData();
			if (integrationData != null) {
				ViewUtils.showDialog(new DialogBuilder(controller.getMainActivity()).setMessage(controller.getMainActivity().getString(R.string.you_can_only_modify_your_information_from_integration_x, integrationData.integration_short_name)));
			}
		}
		else {
			openPage(new EditTextFieldPage(mainView, lastNameButton.getText().toString(), null, 60, false) {
				
				@Override
				protected void saveValue(String s, final ResultCallback<Void> callback) {
					controller.getServerRequestController().putUserLastName(s, new PutRequestCallBack() {
						public void handleResult(User updatedUser, int code, String message) {
							callback.result(null);
						}

						@Override
						public void requestResult(Object result, int code, String message) {
							handleResult((User) result, code, message);
						}
					});
				}
				
				@Override
				@NonNull
				public AnalyticsContext getAnalyticsCurrentContext(){
					return AnalyticsContext.PROFILE_USER_LAST_NAME;
				}
				
				@Override
				protected int getTitleStringResId() {
					return R.string.last_name;
				}
			});
		}
	}

	/**
	 * The bio is the user's looking_for field, which refreshUIRun writes onto bioButton. Unlike
	 * the name editors there is no read-only check, and it passes the enter_bio string resource
	 * where they pass null.
	 */
	private void editBio(){
		openPage(new EditTextFieldPage(mainView, bioButton.getText().toString(), R.string.enter_bio, 128, true) {
			
			@Override
			protected void saveValue(String s, final ResultCallback<Void> callback) {
				controller.getServerRequestController().putUserLookingFor(s, new PutRequestCallBack() {
					public void handleResult(User updatedUser, int code, String message) {
						callback.result(null);
					}

					@Override
					public void requestResult(Object result, int code, String message) {
						handleResult((User) result, code, message);
					}
				});
			}
			
			@Override
			@NonNull
			public AnalyticsContext getAnalyticsCurrentContext(){
				return AnalyticsContext.EDIT_PROFILE_STATUS;
			}

			@Override
			protected int getTitleStringResId() {
				return R.string.edit_bio;
			}
			
		});
	}
	
	
	/**
	 * Linear scan for the persona whose id matches; returns the empty string when none does, so a
	 * user persona id of 7 against personas 1 and 2 gives a blank label.
	 */
	@NonNull
	private String getPersonaName(@NonNull List<SchoolPersona> personas, int school_persona_id) {
		for (SchoolPersona p : personas) {
			if (p.id == school_persona_id) {
				return p.name;
			}
		}
		
		return "";
	}
	
	/**
	 * Opens the persona selection page with only the personas the user may pick, skipping those
	 * whose login requirement is forbidden.
	 */
	private void openPersonaPicker() {
		User user = controller.getSessionManager().getUser();
		if (user == null) {return;}
		
		List<SchoolPersona> personas = controller.getModel().getConfig().getSchoolPersonas();
		if (personas == null) {return;}
		
		// Stays null when the user's current persona is missing from the list or forbidden, and
		// the selection page then receives null as its initial persona.
		SchoolPersona initial_persona = null;
		List<SchoolPersona> selectable_personas = new ArrayList<>(); 
		for (SchoolPersona p : personas) {
			if (p.login_requirement == SchoolPersona.LOGIN_REQUIREMENT_FORBIDDEN) {
				continue;
			}
			
			if (user.school_persona_id == p.id) {
				initial_persona = p;
			}
			
			selectable_personas.add(p);
		}
		
		// If every persona is forbidden the tap does nothing.
		if (selectable_personas.isEmpty()) {return;}
		
		openPage(new SchoolPersonaSelectionPage(mainView, initial_persona, selectable_personas));
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	/**
	 * Redraws all fields from the current session user. It returns without touching the wait view
	 * while the session is changing or when there is no user, so a wait view shown by the session
	 * listener stays up in those cases.
	 */
	@Override
	protected void refreshUIRun() {
		if(controller.getSessionManager().isSessionChanging()){
			return;
		}
		User user = controller.getSessionManager().getUser();
		if (user == null) {return;}
		
		//refresh top container (background + profile image)
		{
			//resize background
			ViewGroup.LayoutParams backgroundParams = topContainer.getLayoutParams();
			// Sizing from the smaller screen side gives the same height in portrait and landscape:
			// on a 1080 by 1920 screen, 1080 / 2.5 gives 432 pixels.
			double min_dimension = Math.min(ViewUtils.getScreenWidth(controller.getMainActivity()), ViewUtils.getScreenHeight(controller.getMainActivity()));
			backgroundParams.height = (int)(min_dimension / 2.5);
			topContainer.setLayoutParams(backgroundParams);
			
			//set profile image top margin so it appears at the interface between top part and bottom part
			ViewGroup.MarginLayoutParams profileImageParams = (ViewGroup.MarginLayoutParams) profileImageContainer.getLayoutParams();
			// Centres the profile image on the border between the top and bottom parts: with a
			// 200-pixel container, 432 - 100 = 332.
			profileImageParams.topMargin = backgroundParams.height - profileImageParams.height / 2;
			profileImageContainer.setLayoutParams(profileImageParams);
			
			//set cover button top margin so that it appears at the middle of the top part
			ViewGroup.MarginLayoutParams coverButtonParams = (ViewGroup.MarginLayoutParams) coverButton.getLayoutParams();
			// Centres the cover button in the space above the profile image: with an 80-pixel
			// button, 332 / 2 - 40 = 126.
			coverButtonParams.topMargin = (profileImageParams.topMargin/2) - coverButtonParams.height / 2;
			coverButton.setLayoutParams(coverButtonParams);
			
			//set profile button top margin so that it appears at the middle of the bottom part
			ViewGroup.MarginLayoutParams profileButtonParams = (ViewGroup.MarginLayoutParams) profileImageButton.getLayoutParams();
			// Puts the button's centre level with the profile image's bottom edge: 432 + 100 - 40
			// = 492, centre 532, which is 332 + 200.
			profileButtonParams.topMargin = backgroundParams.height + (profileImageParams.height/2) - profileButtonParams.height / 2;
			profileImageButton.setLayoutParams(profileButtonParams);
			
			
			//update images
			ImageSource backgroundImage;
			// A missing or empty cover URL falls back to the bundled banner placeholder.
			if (StringUtils.isNullOrEmpty(user.cover_photo_url)) {
				backgroundImage = new ImageSource(R.drawable.placeholder_profile_banner);
			}
			else {
				backgroundImage = new ImageSource(user.cover_photo_url);
			}
			backgroundImageView.setImage(backgroundImage);

			profileImageView.setBitmapUrl(user.avatar_thumb_url);
			// GONE rather than INVISIBLE, so a user without the badge leaves no blank space for
			// it.
			ccBadgeView.setVisibility(user.hasCCUserBadge() ? View.VISIBLE : View.GONE);
		}
		
		firstNameButton.setText(user.firstname);
		lastNameButton.setText(user.lastname);
		
		bioButton.setText(user.looking_for);
		
		List<SchoolPersona> personas = controller.getModel().getConfig().getSchoolPersonas();
		// The persona row is hidden when there is nothing to choose between, with no persona list
		// or just one persona. With two or more it shows the user's persona name, which may be
		// blank.
		if (personas == null || personas.size() < 2) {
			schoolPersonaContainer.setVisibility(View.GONE);
		}
		else {
			schoolPersonaContainer.setVisibility(View.VISIBLE);
			schoolPersonaButton.setText(getPersonaName(personas, user.school_persona_id));
		}
		
		// Reached only after every field is drawn, ending the wait state set by the session
		// listener.
		setWaitViewVisible(false);
	}
}
