package com.jalladex.view.page.calendar.detail;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.schedule.calendar.EventDetailsPage;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.List;

public class DueDatesPage extends CalendarItemsListPage<UserEvent> {

  DueDatesPage(@NonNull MainView mainView, CalendarDetailsPage calendarPage, List<UserEvent> items) {
    super(mainView, calendarPage, items);
  }

  /**
   * Opens details with the whole event object, where CalendarDetailsPage passes only the event id.
   */
  private void openEventPage(@NonNull UserEvent event) {
    mainView.openPage(new EventDetailsPage(mainView, event));
  }

  @Override
  protected long getEventStartMillis(@NonNull UserEvent event) {
    return event.getStartTimeEpochMillis();
  }

  @Override
  protected View getEventRowView(@NonNull final UserEvent event, @Nullable View convertView) {
    // event.start is in epoch seconds. All-day events are formatted without a time.
    String dateString = RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(event.start), event.is_all_day);
    UIBBaseRowItem.Params itemParams = new UIBBaseRowItem.Params(controller.getMainActivity())
    .setTitle(event.title)
    .setDescription(dateString)
    .setOnClickListener(new ActionClickListener(AnalyticsAction.ROW_SELECTION) {

      @Override
      public void onClickImpl(View view, @NonNull ClickEvent clickEvent) {
        openEventPage(event);
        clickEvent.complete();
      }
    });

    // convertView is passed along so a recycled row view can be reused rather than inflated again.
    return UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), itemParams, convertView).getInflatedView();
  }

  @NonNull
  @Override
  public AnalyticsContext getAnalyticsCurrentContext() {
    return AnalyticsContext.SCHOOL_DUE_DATES;
  }

  @Override
  protected int getTitleStringResId() {
    return R.string.due_dates;
  }
}
