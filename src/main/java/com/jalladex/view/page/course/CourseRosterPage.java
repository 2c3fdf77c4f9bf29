/*
 * Shows a course's roster as rows of names, grouped under a faculty title and a student title.
 * Each refresh shows the wait view and fetches the roster for the course id. With no response it
 * closes the page with the HTTP error code; otherwise it rebuilds every row on the UI thread.
 * Adding the view triggers a refresh.
 */
package com.jalladex.view.page.course;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import java.util.ArrayList;
import java.util.List;

public class CourseRosterPage extends SubPage {

	/**
	 * Course id passed to the roster request.
	 */
	private final int courseId;
	
	/**
	 * Holds every row, section titles included, and is cleared and refilled on each roster result.
	 */
	private UIBRecyclerAdapter rosterAdapter;
	
	/**
	 * Package-private constructor, used by the roster tile on the course home page.
	 */
	CourseRosterPage(MainView mainView, int courseId) {
		super(mainView);
		this.courseId = courseId;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_course_roster;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.course_roster;
	}
	
	@Override
	protected void initComponents(View view) {

		RecyclerView listview = view.findViewById(R.id.subpage_course_roster_listview);
		rosterAdapter = new UIBRecyclerAdapter(controller.getMainActivity(), UIBListSectionTitle.Params.class, UIBEmptyStateListFooter.Params.class, UIBImageRowItem.Params.class);
		listview.setAdapter(rosterAdapter);
	}
	
	@UiThread
	private void showRoster(@NonNull List<CourseRosterItem> roster) {
		
		// Items are cleared first so repeated refreshes replace the rows instead of appending
		// duplicates.
		rosterAdapter.clearItems();
		
		for(AbstractUIBParams params : buildRosterRows(roster)) {
			rosterAdapter.addItem(params);
		}
		
		rosterAdapter.notifyDataSetChanged();
	}
	
	@NonNull
	private List<AbstractUIBParams> buildRosterRows(@NonNull List<CourseRosterItem> sortedRoster) {
		
		List<AbstractUIBParams> rows = new ArrayList<>();
		
		// An empty roster gives only the placeholder row, with no section titles.
		if(sortedRoster.isEmpty()) {
			rows.add(new UIBEmptyStateListFooter.Params(controller.getMainActivity())
					.setHintTitleText(R.string.roster_empty_placeholder_text_title)
					.setHintBodyText(R.string.roster_empty_placeholder_text_body)
					.setIconImageResId(R.drawable.empty_roster));
			return rows;
		}
		
		boolean facultyTitleAdded = false;
		boolean studentTitleAdded = false;
		
		for(CourseRosterItem user : sortedRoster) {
			
			if(user.is_faculty && !facultyTitleAdded) {
				facultyTitleAdded = true;
				rows.add(new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleTextResId(R.string.roster_section_title_faculty));
			}
			
			if(!user.is_faculty && !studentTitleAdded) {
				studentTitleAdded = true;
				rows.add(new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleTextResId(R.string.roster_section_title_students));
			}
			
			rows.add(new UIBImageRowItem.Params(controller.getMainActivity())
					.setImage(new ImageLoader.ImageSource(R.drawable.ic_person_solid))
					.setTitle(user.first_name + " " + user.last_name));
			
		}
		
		return rows;
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.COURSE_ROSTER;
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onUIRefreshComplete) {
		
		setWaitViewVisible(true);
		
		
		controller.getServerRequestController().fetchCourseRoster(courseId, new GetRequestCallBack() {
			protected void onRosterResult(@Nullable ResourcesListResource<CourseRosterItem> response, int errorHttpCode, String message) {
				if(response == null) {
					// On failure it returns without running onUIRefreshComplete or hiding the wait
					// view.
					closeSubPageWithHttpErrorCode(errorHttpCode);
					return;
				}
				
				// showRoster is marked for the UI thread, so it is posted through runOnUiThread.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showRoster(response.resourcesList);
					}
				});
				
				// These run right after the post, so when called off the UI thread, completion can
				// be signalled before the rows appear.
				onUIRefreshComplete.run();
				setWaitViewVisible(false);
			}

			@Override
			protected void requestResult(@Nullable Object result, int errorHttpCode, String message) {
				onRosterResult((ResourcesListResource) result, errorHttpCode, message);
			}
		});
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// The roster is fetched again each time the view is added.
		refreshUI();
	}
	
}
