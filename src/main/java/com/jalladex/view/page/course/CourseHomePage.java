/*
 * Shows one course's home screen as a paged announcement list, with a grid of menu tiles, a
 * section title and a separator added above it as header rows. The first page load fetches the
 * course when none is held yet and stores it. It then sets the title to the course code and builds
 * the tile grid on the UI thread, and only after that fetches announcements. When course settings
 * disable announcements, each page load returns an empty list, no empty-state view is given, the
 * section title is hidden and pull-to-refresh is off. Adding the view calls refreshUI, which
 * reloads the adapter.
 */
package com.jalladex.view.page.course;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.recyclerview.PagingRecyclerAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.school.courses.course.grades.overview.CourseGradesPage;
import com.jalladex.view.page.school.courses.course.home.announcements.CourseAnnouncementPage;
import com.jalladex.view.page.school.courses.course.home.discussions.CourseDiscussionsPage;
import com.jalladex.view.page.school.courses.course.home.info.CourseInfoPage;
import com.jalladex.view.page.school.courses.coursework.CourseAssignmentsPage;
import com.jalladex.view.page.school.courses.coursework.CourseQuizzesPage;
import com.jalladex.view.uicomponents.UIBPagingRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBCardMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenu;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBSchoolCourseAnnouncementCompact;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;

public class CourseHomePage extends SubPage {
	
	/**
	 * Course id used by the course and announcement requests and passed to every child page opened
	 * from the tiles.
	 */
	private final int courseId;

	/**
	 * Stays null until a course fetch succeeds. Once set it is kept, so later first-page loads
	 * skip the course request. The announcement click handler reads the course code from it.
	 */
	@Nullable
	private SchoolCourse course = null;
	private UIBPagingRecyclerAdapter announcementsAdapter;
	
	/**
	 * Read once, in the constructor, from the course settings, so a settings change after
	 * construction does not reach this page. Tile flags, by contrast, are read each time the grid
	 * is built.
	 */
	private final boolean canViewAnnouncements;
	
	/**
	 * Created empty in initComponents and given its tiles in bindCourse once the course is known.
	 */
	private UIBGridMenu gridMenu;
	
	public CourseHomePage(@NonNull MainView mainView, int courseId){
		super(mainView);
		this.courseId = courseId;
		
		canViewAnnouncements = controller.getCourseSettings().isAnnouncementsEnabled();
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_school_course_home;
	}

	@Override
	protected void initComponents(View view) {

		// The loading text stays as the title until bindCourse replaces it with the course code.
		setTitleComponentText(R.string.loading);
		
		REPullRecyclerView listview = view.findViewById(R.id.subpage_school_course_home_main_listview);
		
		announcementsAdapter = new UIBPagingRecyclerAdapter(controller.getMainActivity(), listview, UIBEmptyStateListFooter.Params.class, UIBSchoolCourseAnnouncementCompact.Params.class) {
			
			@Nullable
			protected AbstractUIBParams createAnnouncementParams(@NonNull final SchoolCourseAnnouncement announcement) {
				final int announcementId = announcement.id;
				// The read marker comes from the read-status model when the row is created.
				final UIBSchoolCourseAnnouncementCompact.Params row = new UIBSchoolCourseAnnouncementCompact.Params(controller.getMainActivity(), announcement).setRead(controller.getModel().getReadStatusModel().isAnnouncementRead(announcementId));
				return row.setOnClickListener(new ActionClickListener(AnalyticsAction.ROW_SELECTION) {
					@Override
					public void onClickImpl(View aView, @NonNull ClickEvent clickEvent) {
						// A null course code is passed when no course is held.
						String courseCode = course == null ? null : course.course_code;
						
						CourseAnnouncementPage.open(mainView, courseCode, announcementId);
						// The read status is read again after the announcement page is opened, and
						// the adapter is notified, so any change that opening made shows on this
						// row.
						row.setRead(controller.getModel().getReadStatusModel().isAnnouncementRead(announcementId));
						announcementsAdapter.notifyDataSetChanged();
						
						clickEvent.complete();
					}
				});
			}
			
			@Override
			protected View createEmptyStateView() {
				// With announcements disabled this returns no view instead of the
				// empty-announcements placeholder.
				if(!canViewAnnouncements) {
					return null;
				}
				return UIBlocksContainer.createUIBlock(controller.getMainActivity(),
						new UIBEmptyStateListFooter.Params(controller.getMainActivity())
						.setIconImageResId(R.drawable.empty_rocket)
						.setHintTitleText(R.string.announcements_empty_placeholder_text_title)
						.setHintBodyText(R.string.announcements_empty_placeholder_text_body)
				).getInflatedView();
			}
			
			@Override
			protected void loadPage(final int startRank, final int endRank, final @NonNull PagingRecyclerAdapter.LoadCallback callback) {
				
				// The field is copied to a local so the null check and the rest of the method see
				// the same value.
				final SchoolCourse course = CourseHomePage.this.course;
				
				// Only a load starting at rank 1 can trigger the course fetch, and only while no
				// course is held. For example, a reload after a successful fetch goes straight to
				// loadAnnouncements.
				if(startRank == 1 && course == null) {
					
					controller.getServerRequestController().fetchSchoolCourseById(courseId, new GetRequestCallBack() {
						protected void onCourseResult(@Nullable SchoolCourse course, int errorHttpCode, String message) {
							
							// The field is checked again because a course may have been stored
							// since the request began. The page is closed with the error code only
							// when the fetch failed and still no course is held.
							if(course == null && CourseHomePage.this.course == null) {
								// course is not loaded, and loading it failed
								closeSubPageWithHttpErrorCode(errorHttpCode);
								return;
							}
							
							// A failed fetch while a course is already held keeps the old course,
							// which is then bound again.
							if(course != null) {
								// the course was loaded: keep it
								CourseHomePage.this.course = course;
							}
							
							// Binding is posted to the UI thread through updateCourse, since this
							// callback runs inside the request callback.
							updateCourse();
							
							// Announcements are requested only after the course result, so the
							// first page waits for both requests in turn.
							loadAnnouncements(startRank, endRank, callback);
						}

						@Override
						protected void requestResult(@Nullable Object result, int errorHttpCode, String message) {
							onCourseResult((SchoolCourse) result, errorHttpCode, message);
						}
					});
					
				} else {
					loadAnnouncements(startRank, endRank, callback);
				}
				
			}
			
			private void loadAnnouncements(int startRank, int endRank, final @NonNull PagingRecyclerAdapter.LoadCallback<SchoolCourseAnnouncement> callback) {
				
				// Disabled announcements complete the page at once with an empty list and make no
				// request.
				if(!canViewAnnouncements) {
					callback.onLoaded(new ArrayList<>());
					return;
				}
				
				// The rank range from the adapter is passed unchanged to the announcements
				// request.
				controller.getServerRequestController().fetchCourseAnnouncements(courseId, startRank, endRank, new GetRequestCallBack() {
					protected void onAnnouncementsResult(@Nullable ResourcesListResource<SchoolCourseAnnouncement> response) {
						// The response, null when the request gave no list, is handed on to the
						// adapter's callback unchanged.
						callback.onResult(response);
					}

					@Override
					protected void requestResult(@Nullable Object result) {
						onAnnouncementsResult((ResourcesListResource) result);
					}
				});
			}
			
			// Rows are keyed by announcement id through getItemKey.
			protected int getAnnouncementId(@NonNull SchoolCourseAnnouncement element) {
				return element.id;
			}

			@Nullable
			@Override
			protected AbstractUIBParams createUIBParams(@NonNull Object element) {
				// Bridges the adapter's untyped hooks to the typed helpers. Every element is cast
				// to an announcement, so any other type throws ClassCastException.
				return createAnnouncementParams((SchoolCourseAnnouncement)element);
			}

			@Override
			protected int getItemKey(@NonNull Object element) {
				return getAnnouncementId((SchoolCourseAnnouncement)element);
			}
		};
		
		listview.setAdapter(announcementsAdapter);
		// Pull-to-refresh is offered only when announcements can be shown.
		listview.setPullToRefreshMotionEnabled(canViewAnnouncements);
		
		// Headers are added in this order: tile grid, announcements title, separator.
		gridMenu = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBGridMenu.class);
		announcementsAdapter.addHeaderView(gridMenu.getInflatedView());
		
		UIBListSectionTitle announcementsTitle = UIBlocksContainer.createUIBlock(controller.getMainActivity(), new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleTextResId(R.string.announcements));
		announcementsAdapter.addHeaderView(announcementsTitle.getInflatedView());
		// With announcements disabled, the title is hidden rather than left out of the headers.
		announcementsTitle.setVisible(canViewAnnouncements);
		
		announcementsAdapter.addHeaderView(UIBlocksContainer.createUIBlock(controller.getMainActivity(), new UIBHorizontalSeparator.Params(controller.getMainActivity())).getInflatedView());
	}
	
		
	
	/**
	 * Does nothing while no course is held. Otherwise it posts bindCourse with a local copy, so a
	 * later change to the field cannot reach the posted binding.
	 */
	private void updateCourse() {
		
		SchoolCourse course = this.course;
		if(course == null) {
			return;
		}
		
		controller.getMainActivity().runOnUiThread(() -> bindCourse(course));
		
	}
	
	
	/**
	 * Sets the title to the course code, replaces the grid's tiles, and hides the wait view.
	 */
	@UiThread
	private void bindCourse(@NonNull SchoolCourse schoolCourse) {
		
		setTitleComponentText(schoolCourse.course_code);
		
		gridMenu.setParams(buildCardMenuParams());
		
		setWaitViewVisible(false);
	}
	
	/**
	 * Creates the params used to create the school course grid menu
	 */
	private UIBGridMenu.CardMenuParams buildCardMenuParams() {
		// Tile order is assignments, quizzes, discussions, grades, roster, course info. Quizzes,
		// discussions and roster depend on the settings, so the grid holds between three and six
		// tiles.
		List<AbstractUIBGridMenuOption.Params> menuContent = new ArrayList<>();

		menuContent.add(new UIBCardMenuOption.Params(controller.getMainActivity())
				.setDrawableResId(R.drawable.ic_tile_assignments)
				.setTextResId(R.string.assignments)
				.setOnClickListener(new ActionClickListener(AnalyticsAction.COURSES_CARD_ASSIGNMENTS) {
			@Override
			public void onClickImpl(View aView, @NonNull ClickEvent clickEvent) {
				openPage(new CourseAssignmentsPage(mainView, courseId));
				clickEvent.complete();
			}
		}));
				
		
		// The settings flags are read on every build, so a rebind picks up their current values.
		if(controller.getCourseSettings().isQuizzesEnabled()) {
			// quizzes 
			menuContent.add(new UIBCardMenuOption.Params(controller.getMainActivity())
					.setDrawableResId(R.drawable.ic_tile_examsquizzes)
					.setTextResId(R.string.quizzes)
					.setOnClickListener(new ActionClickListener(AnalyticsAction.COURSES_CARD_QUIZZES) {
				@Override
				public void onClickImpl(View aView, @NonNull ClickEvent clickEvent) {
					openPage(new CourseQuizzesPage(mainView, courseId));
					clickEvent.complete();
				}
			}));
		}
		
		if(controller.getCourseSettings().isDiscussionsEnabled()) {
			// discussions
			menuContent.add(new UIBCardMenuOption.Params(controller.getMainActivity())
					.setDrawableResId(R.drawable.ic_tile_discussions)
					.setTextResId(R.string.discussions)
					.setOnClickListener(new ActionClickListener(AnalyticsAction.COURSES_CARD_DISCUSSIONS) {
				@Override
				public void onClickImpl(View aView, @NonNull ClickEvent clickEvent) {
					openPage(new CourseDiscussionsPage(mainView, courseId));
					clickEvent.complete();
				}
			}));
		}
		
		// grades (always present)
		menuContent.add(new UIBCardMenuOption.Params(controller.getMainActivity())
			.setDrawableResId(R.drawable.ic_tile_grades)
			.setTextResId(R.string.grades)
			.setOnClickListener(new ActionClickListener(AnalyticsAction.COURSES_CARD_EXAMS) {
		
			@Override
			public void onClickImpl(View aView, @NonNull ClickEvent clickEvent) {
				openPage(new CourseGradesPage(mainView, courseId));
				clickEvent.complete();
			}
		}));
		
		if(controller.getCourseSettings().isRosterEnabled()) {
			menuContent.add(new UIBCardMenuOption.Params(controller.getMainActivity())
					.setDrawableResId(R.drawable.ic_tile_roster)
					.setTextResId(R.string.course_roster)
					.setOnClickListener(new ActionClickListener(AnalyticsAction.COURSES_CARD_ROSTER) {
				@Override
				public void onClickImpl(View aView, @NonNull ClickEvent clickEvent) {
					openPage(new CourseRosterPage(mainView, courseId));
					clickEvent.complete();
				}
			}));
		}
		
		// course information (always present)
		menuContent.add(new UIBCardMenuOption.Params(controller.getMainActivity())
			.setDrawableResId(R.drawable.ic_tile_courseinfo)
			.setTextResId(R.string.course_info)
			.setOnClickListener(new ActionClickListener(AnalyticsAction.COURSES_CARD_INFO) {
		
			@Override
			public void onClickImpl(View aView, @NonNull ClickEvent clickEvent) {
				openPage(new CourseInfoPage(mainView, courseId));
				clickEvent.complete();
			}
		}));
		
		// The finished tile list is wrapped in grid params that bindCourse hands to the grid menu.
		UIBGridMenu.CardMenuParams params = new UIBGridMenu.CardMenuParams(controller.getMainActivity());
		params.setMenuContent(menuContent);
		return params;
	}
	
	
	@Override
	public void refreshUI() {
		super.refreshUI();
		
		// Reloading the adapter refetches announcements.
		announcementsAdapter.reload();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// Content is refreshed each time the view is added.
		refreshUI();
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		// Analytics context reported for this page.
		return AnalyticsContext.SCHOOL_COURSE_HOME;
	}
		
}
