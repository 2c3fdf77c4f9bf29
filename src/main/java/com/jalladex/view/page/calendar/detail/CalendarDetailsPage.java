package com.jalladex.view.page.calendar.detail;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.accessibility.AccessibilityHelper;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.controller.service.reschedule.listeners.ScheduleListener;
import com.jalladex.controller.service.reschedule.sync.task.request.CalendarUpdateRequest;
import com.jalladex.controller.service.session.listeners.SessionListener;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.activity.MyActivityPage;
import com.jalladex.view.page.schedule.calendar.EventDetailsPage;
import com.jalladex.view.page.store.GroupMembersPage;
import com.jalladex.view.page.wall.CategoryIdProvider;
import com.jalladex.view.page.wall.SocialGroupSettingsPage;
import com.jalladex.view.page.wall.tabs.SocialGroupWallTab;
import com.jalladex.view.uicomponents.UIBItemsSection;
import com.jalladex.view.uicomponents.uiblock.UIBCalendar;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBDueDates;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItems;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBMyActivity;
import com.jalladex.view.uicomponents.uiblock.UIBPerson;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CalendarDetailsPage extends SubPage implements CategoryIdProvider {

  /**
   * Block container inside the list header view. It is cleared and rebuilt on every content
   * refresh, and hidden while a group search is active.
   */
  private UIBlocksContainer headerBlocks;
  /**
   * Holds the group id that refreshContent, the join button and the members row read.
   * refreshUIImpl sets it to the resolved group's id, or to null when there is no group.
   */
  private SocialGroupWallTab groupSelector;
  private View subscribeButtonContainer;
  private View joinGroupButtonContainer;

  private final int calendarId;
  /**
   * Used only when the calendar fetch returns null. When this is also null, the page closes
   * instead.
   */
  @Nullable
  private final UserCalendar fallbackCalendar;
  @Nullable
  private UserCalendar calendar;
  @Nullable
  private SocialGroup socialGroup;
  @Nullable
  private final Integer optionalGroupId;

  /**
   * Both lists are cleared at the start of each refresh and refilled by the events callback. The
   * same list objects are handed to EventsPage and DueDatesPage, so a later refresh clears and
   * refills what those pages were given.
   */
  private final List<UserEvent> otherEvents = new ArrayList<>();
  private final List<UserEvent> todoEvents = new ArrayList<>();
  /**
   * Holds the content-rebuild runnable from the events step until the last outstanding load step
   * finishes.
   */
  private Runnable pendingRunnable;

  public CalendarDetailsPage(MainView mainView, int calendarId) {
    this(mainView, calendarId, null);
  }

  public CalendarDetailsPage(MainView mainView, int calendarId, @Nullable Integer optionalGroupId) {
    super(mainView);
    this.calendarId = calendarId;
    this.fallbackCalendar = null;
    this.calendar = null;
    this.optionalGroupId = optionalGroupId;
  }

  @Override
  @Nullable
  public Integer getCategoryId() {
    return optionalGroupId;
  }

  @Nullable
  public UserCalendar getCalendar() {
    return calendar;
  }

  int getCalendarIdValue() {
    return calendarId;
  }

  boolean hasSocialGroup() {
    return socialGroup != null;
  }

  @Override
  public void initComponents(View pageContentContainer) {
    // Both buttons start hidden. Only updateButtonsVisibility turns the settings button back on,
    // once data is loaded.
    setSettingsButtonVisible(false);
    setSearchButtonVisible(false);

    PullToRefreshListViewContainer pullToRefreshListView = (PullToRefreshListViewContainer) pageContentContainer.findViewById(R.id.page_wall_threads_list);
    // Inflated without a parent because the list view adopts it as a header view on the next
    // lines.
    View headerView = ViewUtils.getLayoutInflater(controller.getMainActivity()).inflate(R.layout.subpage_school_calendar_details_header, null);
    AccessibilityHelper.setAccessibilityMode(headerView, AccessibilityHelper.AccessibilityMode.NO);

    headerBlocks = headerView.findViewById(R.id.subpage_school_calendar_details_header_ui_block);
    pullToRefreshListView.getListView().addHeaderView(headerView);

    subscribeButtonContainer = pageContentContainer.findViewById(R.id.subpage_school_calendar_details_subscribe_button_container);
    joinGroupButtonContainer = pageContentContainer.findViewById(R.id.subpage_school_calendar_details_join_group_button_container);
    pageContentContainer.findViewById(R.id.subpage_school_calendar_details_subscribe_button).setOnClickListener(new ActionClickListener(AnalyticsAction.ADD_TO_TIMETABLE_BUTTON) {
      @Override
      public void onClickImpl(View view, @NonNull ClickEvent clickEvent) {
        subscribeToCalendar();
        clickEvent.complete();
      }
    });
    pageContentContainer.findViewById(R.id.subpage_school_calendar_details_join_group_button).setOnClickListener(new ActionClickListener(AnalyticsAction.JOIN_GROUP) {
      @Override
      public void onClickImpl(View view, @NonNull ClickEvent clickEvent) {
        // A null id means the calendar has no group. The click is then ignored and the click event
        // is left incomplete.
        final Integer groupId = groupSelector.getGroupId();

        if (groupId == null) {
          return;
        }

        setWaitViewVisible(true);

        // The page refreshes whatever the result. Join-button visibility is recomputed from the
        // model's membership, so a failed request simply leaves the button shown.
        controller.getServerRequestController().setSocialGroupMembership(groupId, true, new ResultCallback<Boolean>() {

          @Override
          public void result(@Nullable Boolean success) {
            refreshUI();
          }
        });
        clickEvent.complete();
      }
    });

    groupSelector = new SocialGroupWallTab(controller, mainView, this, pageContentContainer);
    // Header blocks are hidden between the search start and search end callbacks and shown again
    // afterwards.
    groupSelector.setSearchStartCallback(new Runnable() {
      @Override
      public void run() {
        headerBlocks.setVisibility(View.GONE);
      }
    });
    groupSelector.setSearchEndCallback(new Runnable() {
      @Override
      public void run() {
        headerBlocks.setVisibility(View.VISIBLE);
      }
    });

    addScheduleListener(new ScheduleListener() {

      // Captured when initComponents registers the listener, so the first schedule change is
      // compared against the subscription state at page setup.
      private boolean subscribed = isSubscribed();

      private boolean isSubscribed() {
        UserCalendar currentCalendar = controller.getRescheduleManager().userCalendarStore().getCalendar(calendarId);
        return currentCalendar != null && currentCalendar.is_subscribed;
      }

      @Override
      public void onScheduleChanged() {
        boolean isSubscribed = isSubscribed();
        // For example, after subscribeToCalendar syncs, is_subscribed flips from false to true,
        // the values differ and exactly one refresh runs. Later unrelated schedule changes compare
        // true with true and are skipped.
        if (this.subscribed == isSubscribed) {
          // Subscription status has not changed, don't refresh
          return;
        }
        this.subscribed = isSubscribed;
        refreshUI();
      }
    });

    addModelListener(new ModelListener() {

      @Override
      public void onSocialGroupsChanged() {
        refreshUI();
      }
    });

    addSessionManagerListener(new SessionListener() {

      @Override
      public void onSessionStateChanged() {
        // Only a session state equal to 2 triggers a refresh. All other states are ignored.
        if (controller.getSessionManager().getState() == 2) {
          refreshUI();
        }
      }
    });

    // Called before any data is loaded. With calendar and socialGroup still null, the settings
    // button stays hidden and the traversal order leaves out the settings and search buttons.
    updateButtonsVisibility(false);

    refreshUI();
  }

  @Override
  protected int getTitleStringResId() {
    return R.string.calendar_details;
  }

  @Override
  public boolean isFullScreen() {
    return true;
  }

  @Override
  public int getLayoutID() {
    return R.layout.subpage_school_calendar_details;
  }

  @Override
  @Nullable
  public Integer getAccTravFirstBodyViewId() {
    return R.id.page_wall_threads_list;
  }

  @Override
  @NonNull
  public AnalyticsContext getAnalyticsCurrentContext() {
    return AnalyticsContext.SCHOOL_CALENDAR_DETAILS;
  }

  @Override
  protected void actionSettingsButton(@NonNull ClickEvent clickEvent) {
    // Does nothing until a calendar has loaded, since both target pages need it.
    if (calendar == null) {
      return;
    }
    // With no group, the settings button only appears for a subscribed calendar (see
    // updateButtonsVisibility), so that path leads to group creation.
    Integer groupId = socialGroup == null ? null : socialGroup.id;
    if (groupId == null) {
      // Create a group
      openPage(new CreateGroupPage(mainView, calendar));
    } else {
      openPage(new SocialGroupSettingsPage(mainView, groupId));
    }
    clickEvent.completeWithId(calendar.id);
  }

  @Override
  protected void refreshUIImpl(@NonNull final Runnable onDone) {
    setWaitViewVisible(true);
    setSettingsButtonVisible(false);

    // While the sync manager still has an update pending for this calendar, the method re-posts
    // itself on the background executor and returns. The fetches below therefore see the synced
    // state, and the wait view stays shown meanwhile.
    if (controller.getRescheduleManager().getSyncManager().isPending(calendarId)) {
      controller.getRescheduleManager().backgroundExecutor().post(() -> refreshUIImpl(onDone)); return;
    }

    // Two decrements finish a refresh: one from whichever group branch below runs, and one from
    // the events callback in loadCalendarAndEvents.
    final int[] nbLoadSteps = { 2 }; // group, calendar and events

    otherEvents.clear();
    todoEvents.clear();

    // The local model is checked first. A server fetch is made only when no group is cached for
    // this calendar.
    socialGroup = controller.getModel().getUserContent().getSocialGroupForCalendar(calendarId);

    // Signed-out users get no group, and the group step is counted as done immediately.
    if (controller.getSessionManager().getUser() == null) {
      socialGroup = null;
      groupSelector.setGroupId(null);
      onLoadStepDone(nbLoadSteps, null, onDone);
    } else if (socialGroup == null) {
      controller.getServerRequestController().fetchSocialGroupsByCalendarId(calendarId, new GetRequestCallBack[] {
          new GetRequestCallBack<ResourcesListResource<SocialGroup>>() {
            @Override
            protected void requestResult(@Nullable ResourcesListResource<SocialGroup> groups, int errorCode, String errorMessage) {
              if (groups == null) {
                closeSubPageWithHttpErrorCode(errorCode);
                return;
              }

              // An empty list means the calendar has no group. Otherwise the first group is used
              // and any others are ignored.
              if (groups.resourcesList.isEmpty()) {
                socialGroup = null;
                groupSelector.setGroupId(null);
              } else {
                socialGroup = groups.resourcesList.get(0);
                groupSelector.setGroupId(socialGroup.id);
              }

              onLoadStepDone(nbLoadSteps, null, onDone);
            }
          }
      });
    } else {
      groupSelector.setGroupId(socialGroup.id);
      onLoadStepDone(nbLoadSteps, null, onDone);
    }

    // Starts without waiting for the group fetch, so the group step and the events step can finish
    // in either order.
    loadCalendarAndEvents(nbLoadSteps, onDone);
  }

  private void loadCalendarAndEvents(final int[] nbLoadSteps, final Runnable onDone) {
    controller.getServerRequestController().fetchUserCalendar(calendarId, new GetRequestCallBack<UserCalendar>() {

      @Override
      protected void requestResult(@Nullable UserCalendar calendar, int errorCode, String errorMessage) {
        // A null calendar means the request failed. Without a fallback the page closes, and the
        // events fetch and its load step never run.
        if (calendar == null) {
          if (fallbackCalendar == null) {
            closeSubPageWithHttpErrorCode(errorCode);
            return;
          } else {
            calendar = fallbackCalendar;
          }
        }

        CalendarDetailsPage.this.calendar = calendar;

        // Events are fetched only after the calendar arrives, so this.calendar is set before
        // refreshContent can run.
        controller.getServerRequestController().fetchUserEventsForCalendar(calendarId, new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
          @Override
          protected void requestResult(@Nullable ResourcesListResource<UserEvent> events, int eventsErrorCode, String eventsErrorMessage) {
            if (events == null) {
              closeSubPageWithHttpErrorCode(eventsErrorCode);
              return;
            }

            // Separate the todo types from the other event types
            for (UserEvent calendarEvent : events.resourcesList) {
              List<UserEvent> listToAdd = UserEvent.UserEventType.isTodo(calendarEvent.type) ? todoEvents : otherEvents;

              listToAdd.add(calendarEvent);
            }

            // The content rebuild is handed over as the current runnable. It runs only when this
            // call or the later group step brings the counter to zero.
            onLoadStepDone(nbLoadSteps, new Runnable() {
              @Override
              public void run() {
                refreshContent();
                setWaitViewVisible(false);
              }
            }, onDone);
          }
        });
      }
    });
  }

  /**
   * Called once per load step. For example, with a cached group the group branch takes the counter
   * from 2 to 1 and no runnable is stored yet. The events callback then stores the rebuild and
   * takes it to 0, so the rebuild is posted to the UI thread. If events finish first instead, the
   * rebuild waits in pendingRunnable until the group callback reaches 0. The method is
   * synchronized because the two callbacks may arrive on different threads.
   */
  private synchronized void onLoadStepDone(final int[] nbLoadStepsLeft, Runnable onCurrentDone, Runnable onDone) {
    synchronized (nbLoadStepsLeft) {
      nbLoadStepsLeft[0]--;
    }
    if (onCurrentDone != null) {
      pendingRunnable = onCurrentDone;
    }
    // Using <= rather than == still finishes the step if an extra call pushes the counter below
    // zero.
    if (nbLoadStepsLeft[0] <= 0) {
      if (pendingRunnable != null) {
        final Runnable runnable = pendingRunnable;
        pendingRunnable = null;
        controller.getMainActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            runnable.run();
          }
        });
      }
      // onDone runs on the calling thread right after the post, so it may complete before the
      // posted rebuild has run on the UI thread.
      onDone.run();
    }
  }

  private void refreshContent() {
    // The superclass refresh runs first, and the method then stops if no calendar is loaded.
    super.refreshUIRun();

    if (calendar == null) {
      return;
    }

    // Sorting happens before getUpcomingEvents, so its cap of six keeps the first six in
    // comparator order.
    Collections.sort(otherEvents, UserEvent.DEFAULT_COMPARATOR);
    Collections.sort(todoEvents, UserEvent.DEFAULT_COMPARATOR);

    Integer groupId = groupSelector.getGroupId();

    boolean userIsMember = false;
    // Without a group, due dates are shown inline. With a group, the members and activity rows are
    // added instead, and membership is read from the model.
    if (groupId == null) {
      rebuildWithDueDates();
    } else {
      userIsMember = controller.getModel().getUserContent().isMemberOf(groupId);
      addSecondaryBlocks();
    }

    // Subscribe is offered only when there is no group and the calendar is not yet subscribed.
    // Join is offered only when there is a group the user has not joined.
    updateButtonsVisibility(userIsMember);

    // Schedule subscription
    subscribeButtonContainer.setVisibility((groupId == null && !calendar.is_subscribed)
        ? View.VISIBLE : View.GONE);

    // Group Join
    joinGroupButtonContainer.setVisibility((groupId != null && !userIsMember) ? View.VISIBLE : View.GONE);
  }

  private void updateButtonsVisibility(boolean userIsMember) {
    // Settings show for a group member, or, with no group, for a calendar the user is subscribed
    // to. An unjoined group hides them.
    final boolean showSettingsButton = userIsMember || (socialGroup == null && calendar != null && calendar.is_subscribed);

    setSettingsButtonVisible(showSettingsButton);

    // The accessibility traversal order depends on which header buttons are shown
    if (showSettingsButton) {
      // The traversal order moves from the header controls into the list. The settings entry is
      // included only when that button is shown.
      AccessibilityHelper.setTraversalOrder(getView(), new int[] {
          R.id.header_close_button,
          R.id.header_title_textview,
          R.id.header_search_button,
          R.id.header_settings_button,
          getAccTravFirstBodyViewId()
          });
    } else {
      AccessibilityHelper.setTraversalOrder(getView(), new int[] {
          R.id.header_close_button,
          R.id.header_title_textview,
          getAccTravFirstBodyViewId()
          });
    }
  }

  private void addSecondaryBlocks() {
    // Cleared first so repeated refreshes do not stack duplicate blocks.
    headerBlocks.clearContent();

    populateCalendarHeader(calendar);

    addEventsBlock();

    if (!todoEvents.isEmpty()) {
      addDueDatesBlock();
    }

    headerBlocks.addUIBlockItem(controller.getMainActivity(), UIBPerson.class, new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true))
    .setParams(new UIBPerson.Params(controller.getMainActivity()).setTitle(R.string.members)
        .setOnClickListener(new ActionClickListener(AnalyticsAction.SCHOOL_CALENDAR_MEMBERS_BUTTON) {
          @Override
          public void onClickImpl(View view, @NonNull ClickEvent clickEvent) {
            // The group id is read at click time, so the row follows the latest refresh.
            Integer groupId = groupSelector.getGroupId();
            if (groupId == null) {
              return;
            }
            openPage(new GroupMembersPage(mainView, null, groupId));
            clickEvent.complete();
          }
        })
        );

    // The activity row appears only for calendars that keep an attendance log for events.
    if (calendar != null && calendar.has_user_event_attendance_log) {
      headerBlocks.addUIBlockItem(controller.getMainActivity(), UIBMyActivity.class, new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true))
      .setParams(new UIBMyActivity.Params(controller.getMainActivity()).setTitle(R.string.my_activity)
          .setOnClickListener(new ActionClickListener(AnalyticsAction.SCHOOL_CALENDAR_MY_ACTIVITY_BUTTON) {
            @Override
            public void onClickImpl(View view, @NonNull ClickEvent clickEvent) {
              openPage(new MyActivityPage(mainView, calendarId));
              clickEvent.complete();
            }
          })
          );
    }
  }

  private void rebuildWithDueDates() {
    headerBlocks.clearContent();

    populateCalendarHeader(calendar);

    addEventsBlock();

    if (!todoEvents.isEmpty()) {
      ArrayList<UpcomingEventRow> eventsToDisplay = buildEventRows(getUpcomingEvents(new ArrayList<>(todoEvents)));

      if (eventsToDisplay.isEmpty()) {
        addDueDatesBlock();
      } else {
        final UIBItemsSection uibItemsSection = new UIBItemsSection(controller.getMainActivity());

        uibItemsSection.setTitle(R.string.due_dates);
        uibItemsSection.setItems(controller.getMainActivity(), eventsToDisplay);
        uibItemsSection.setSeeAllButtonText(R.string.see_all);
        uibItemsSection.setSeeAllButtonOnClickListener(new ActionClickListener(AnalyticsAction.SEE_ALL_DUE_DATES) {
          @Override
          public void onClickImpl(View view, @NonNull ClickEvent clickEvent) {
            openPage(new DueDatesPage(mainView, CalendarDetailsPage.this, todoEvents));
            clickEvent.complete();
          }
        });

        headerBlocks.addViewAsUIBlock(uibItemsSection);
      }
    }
  }

  private void addDueDatesBlock() {
    headerBlocks.addUIBlockItem(controller.getMainActivity(), UIBDueDates.class, new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true))
    .setParams(new UIBDueDates.Params(controller.getMainActivity()).setTitle(R.string.due_dates)
        .setOnClickListener(new ActionClickListener(AnalyticsAction.SCHOOL_CALENDAR_DUE_DATES_BUTTON) {
          @Override
          public void onClickImpl(View view, @NonNull ClickEvent clickEvent) {
            openPage(new DueDatesPage(mainView, CalendarDetailsPage.this, todoEvents));
            clickEvent.complete();
          }
        }));
  }

  private void addEventsBlock() {
    // Add the events section to the header
    if (!otherEvents.isEmpty()) {
      // Up to six not-yet-ended events, in the order sorted by refreshContent.
      List<UserEvent> eventsToDisplay = getUpcomingEvents(otherEvents);

      // If every event has already ended, a plain events block links to the full list instead of
      // cards.
      if (eventsToDisplay.isEmpty()) {
        headerBlocks.addUIBlockItem(controller.getMainActivity(), UIBCalendar.class, new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true))
        .setParams(new UIBCalendar.Params(controller.getMainActivity())
            .setTitle(R.string.events)
            .setOnClickListener(new ActionClickListener(AnalyticsAction.SEE_ALL_EVENTS) {
              @Override
              public void onClickImpl(View view, @NonNull ClickEvent clickEvent) {
                openPage(new EventsPage(mainView, CalendarDetailsPage.this, otherEvents));
                clickEvent.complete();
              }
            }));
      } else {
        headerBlocks.addUIBlockItem(controller.getMainActivity(), new UIBListSectionTitle.Params(controller.getMainActivity())
            .setTitleTextResId(R.string.events)
            .setActionButtonText(R.string.view_all)
            .setActionButtonAction(new ActionClickListener(AnalyticsAction.SCHOOL_CALENDAR_EVENTS_BUTTON) {
              @Override
              public void onClickImpl(View view, @NonNull ClickEvent clickEvent) {
                openPage(new EventsPage(mainView, CalendarDetailsPage.this, otherEvents));
                clickEvent.complete();
              }
            }));

        // Create the featured cards for the upcoming events
        ArrayList<UIBFeaturedItem.Params> params = new ArrayList<>();
        for (final UserEvent event : eventsToDisplay) {
          // event.start is in epoch seconds and is converted for display, as an all-day date or a
          // date with time.
          String dateString = RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(event.start), event.is_all_day);
          params.add(new UIBFeaturedItem.Params(controller.getMainActivity())
              .setImageURL(event.image_url)
              .setTitleText(event.title)
              .setHintText(dateString)
              .setOnClickListener(new ActionClickListener(AnalyticsAction.SCHOOL_CALENDAR_EVENT_CARD_CLICK) {
                @Override
                public void onClickImpl(View view, @NonNull ClickEvent clickEvent) {
                  openPage(new EventDetailsPage(mainView, event.id));
                  clickEvent.completeWithId(event.id);
                }
              }));
        }

        headerBlocks.addUIBlockItem(controller.getMainActivity(), new UIBFeaturedItems.Params(controller.getMainActivity()).setFeaturedItems(params));
      }
    }
  }

  /**
   * Row of the inline due-dates section that reports itself as upcoming while its start time is
   * still in the future.
   */
  private static final class UpcomingEventRow extends UIBItemsSection.Item {

    private final long startMillis;

    UpcomingEventRow(@NonNull Context context, @NonNull UserEvent event, ActionClickListener listener) {
      super(
          event.title,
          RETimeFormatter.dateTimeToString(context, RETimeFormatter.TimeFormat.fromEpochSeconds(event.start), event.is_all_day),
          listener
          );

      // Seconds are converted to milliseconds for comparison with System.currentTimeMillis(). For
      // example, 1,700,000,000 s becomes 1,700,000,000,000 ms.
      startMillis = event.start * 1000L;
    }

    @Override
    protected boolean isUpcoming() {
      // Evaluated at each call, so a row stops counting as upcoming once its start passes, with no
      // rebuild needed.
      return startMillis > System.currentTimeMillis();
    }
  }

  @NonNull
  private ArrayList<UpcomingEventRow> buildEventRows(@NonNull List<UserEvent> eventsToDisplay) {
    ArrayList<UpcomingEventRow> itemParams = new ArrayList<>();
    for (final UserEvent event : eventsToDisplay) {
      itemParams.add(new UpcomingEventRow(controller.getMainActivity(), event, new ActionClickListener(AnalyticsAction.ROW_SELECTION) {
        @Override
        public void onClickImpl(View view, @NonNull ClickEvent clickEvent) {
          openPage(new EventDetailsPage(mainView, event.id));
          clickEvent.complete();
        }
      }));
    }

    return itemParams;
  }

  /**
   * The cutoff is the start of today in epoch seconds, so an event that ended earlier today is
   * still kept. For example, an event ending at 9:00 still shows at 17:00, while one that ended
   * yesterday is dropped.
   */
  private ArrayList<UserEvent> getUpcomingEvents(@NonNull List<UserEvent> events) {
    ArrayList<UserEvent> eventsToDisplay = new ArrayList<>();
    // Keep at most 6 events that have not ended yet
    long currentTime = StringUtils.getDayStartMillis(System.currentTimeMillis()) / 1000;
    for (UserEvent event : events) {
      if (event.end > currentTime) {
        eventsToDisplay.add(event);
      }
      // The check comes after the add, so the loop stops as soon as the sixth match is taken.
      if (eventsToDisplay.size() >= 6) {
        break;
      }
    }
    return eventsToDisplay;
  }

  private void populateCalendarHeader(@Nullable UserCalendar calendar) {
    if (calendar == null) {
      return;
    }

    // The separator is added only when at least one of the title, link-preview or description
    // blocks was added.
    boolean separator = false;
    // Title
    if (!StringUtils.isNullOrEmpty(calendar.name)) {
      separator = true;
      // Passing null for max lines lets a long calendar name span as many lines as it needs.
      headerBlocks.addUIBlockItem(controller.getMainActivity(), new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleText(calendar.name).setTitleMaxLines(null));
    }

    // Link previews
    if (!calendar.metadata.isEmpty()) {
      separator = true;
      headerBlocks.addUIBlockItem(controller.getMainActivity(), new UIBLinkPreviewsGroup.Params(controller.getMainActivity())
          .setLinksMetadataList(calendar.metadata));
    }

    // Description
    if (!StringUtils.isNullOrEmpty(calendar.description)) {
      separator = true;
      headerBlocks.addUIBlockItem(controller.getMainActivity(), new UIBDescription.Params(controller.getMainActivity()).setText(calendar.description));
    }

    if (separator) {
      headerBlocks.addUIBlockItem(controller.getMainActivity(), new UIBHorizontalSeparator.Params(controller.getMainActivity()));
    }
  }

  @Override
  public void setWaitViewVisible(boolean visible) {
    super.setWaitViewVisible(visible);
    // Showing the wait view hides the settings button. Hiding the wait view leaves the button to
    // updateButtonsVisibility.
    if (visible) {
      setSettingsButtonVisible(false);
    }
  }

  private void subscribeToCalendar() {
    // Guest-restricted users return before the wait view is shown, so nothing changes on screen.
    if (controller.isGuestRestricted()) {
      return;
    }
    setWaitViewVisible(true);

    // The request is queued on the sync manager. refreshUIImpl waits while that sync is pending,
    // and the schedule listener refreshes the page once the stored subscription flag flips.
    controller.getMainActivity().runOnUiThread(new Runnable() {

      @Override
      public void run() {
        controller.getRescheduleManager()
        .getSyncManager()
        .scheduleCalendarUpdate(new CalendarUpdateRequest(calendarId).setSubscribed(true));
      }
    });
  }
}
