/*
 * Lists the social groups the user belongs to. It refreshes the social cache first, then reads the
 * model's group list and keeps only member groups. A tap opens a store page or a calendar page,
 * depending on the group type, using the group's related object id.
 */
package com.jalladex.view.page.features;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;
import com.jalladex.view.page.calendar.detail.CalendarDetailsPage;
import com.jalladex.view.page.deals.StorePage;
import com.oohlala.neumann.R;

import java.util.ArrayList;
import java.util.List;

/** The social groups the user is a member of; a tap opens the club's page or the calendar's. */
public class GroupsPage extends ItemListPage<SocialGroup> {
	
	public GroupsPage(@NonNull MainView mainView) {
		super(mainView, R.string.groups, AnalyticsContext.GROUPS);
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull final ResultCallback<List<SocialGroup>> callback) {
		controller.getSocialCache().refresh(new ResultCallback<Void>() {
			@Override
			public void result(@Nullable Void unused) {
				// The refresh result is not checked. The list is built from whatever groups the
				// model holds when the callback runs.
				final List<SocialGroup> mine = new ArrayList<>();
				for (SocialGroup group : controller.getModel().getUserContent().getSocialGroups()) {
					if (group.is_member) {
						mine.add(group);
					}
				}
				callback.result(mine);
			}
		});
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull SocialGroup group) {
		return group.name;
	}
	
	@Override
	protected void openItem(@NonNull SocialGroup group) {
		// Groups of any other type have no branch here, so tapping them does nothing.
		if (group.group_type == SocialGroup.SocialGroupType.TYPE_STORE_CLUB.code) {
			openPage(new StorePage(mainView, group.related_obj_id));
		}
		else if (group.group_type == SocialGroup.SocialGroupType.TYPE_CALENDAR.code) {
			openPage(new CalendarDetailsPage(mainView, group.related_obj_id));
		}
	}
}
