/*
 * Runs the inbox conversation list. setListContainer builds the InboxListAdapter, wires tap and
 * long-press handlers, registers session and model listeners on the owning page, and starts the
 * first load. Rows are bound by the static getInboxRowView, which recycles views through an
 * InboxRowHolder stored in each view's tag. Deletes, session changes and type-201 service events
 * reload the whole list. Events or model changes that name a user reload only the row whose
 * other_user_id matches. setListContainer must run before refresh or any other list work, since
 * listContainer and listAdapter stay null until then.
 */
package com.jalladex.view.page.inbox;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.ActivityUiHelper;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.AnalyticsItemClickListener;
import com.jalladex.androidutils.view.listeners.AnalyticsItemLongClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.RefreshableListAdapter;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.events.ServiceEvent;
import com.jalladex.controller.service.session.listeners.SessionListener;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.profile.UserProfilePage;

public class InboxListController {
	
	private final MainView mainView;
    final AppController controller;
	
    private final BasePage page;
    
	/**
	 * Both fields are set only by setListContainer; every method that touches the list depends on
	 * that call having happened.
	 */
	private PullToRefreshListViewContainer listContainer;
	private RefreshableListAdapter<Object> listAdapter;
	
	public InboxListController(MainView mainView, BasePage page) {
		this.mainView = mainView;
		this.controller = mainView.getController();
		
		this.page = page;
	}
	
	/**
	 * Shows a bottom overflow dialog with a single delete option. Picking it opens a yes/no
	 * confirmation, and only "yes" reaches deleteConversation. The click event is completed as
	 * soon as the first dialog is shown, not when the user chooses.
	 */
	private void showInboxOptions(@NonNull ClickEvent clickEvent, @NonNull final UserInbox inbox) {
		
		ViewUtils.MultiChoiceDialogBuilder deleteChatDialog = new ViewUtils.MultiChoiceDialogBuilder(controller.getMainActivity(), ViewUtils.MultiChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
		deleteChatDialog.addOption(AnalyticsAction.DIALOG_OPTION_DELETE).setText(R.string.delete_conversation).setStyle(ViewUtils.ButtonStyle.LIGHT_RED_ROUNDED)
			.setAction(new Runnable() {
				@Override
				public void run() {

					ViewUtils.showDialog(new ViewUtils.DialogBuilder(controller.getMainActivity())
							.setTitle(R.string.delete_conversation)
							.setMessage(R.string.delete_conversation_confirmation_message)
							.setPositiveButton(R.string.yes).setNegativeButton(R.string.no).setPositiveAction(new Runnable() {
								@Override
								public void run() {
									deleteConversation(inbox);
								}
							}));
				}
			});

		ViewUtils.showMultiChoiceDialog(deleteChatDialog);
		
		clickEvent.complete();
	}
	
	/**
	 * Type -1 events that carry a user id reload that user's row only. Type 201 reloads
	 * everything. Other types, and type -1 events without a user id, are ignored.
	 */
	private void handleServiceEvent(ServiceEvent event) {
		if (event.type == -1) {
			BasePage topPage = mainView.getPagesContainer().getTopPage();

			if (event.userId != null) {
				// Nothing is reloaded while the top page is already the profile page of the user
				// the event names.
				if (topPage instanceof UserProfilePage && ((UserProfilePage)topPage).getUserId() == event.userId) {
					return;
				}
				
				selectConversation(event.userId);
			}
		} else if (event.type == 201) {
			listAdapter.reloadAll();
		}
	}
	
	/**
	 * Sends one bulk delete keyed by the other user's id. On success the whole list is reloaded so
	 * the row disappears or updates. On failure a toast is shown and the list is left as it was.
	 */
	private void deleteConversation(final @NonNull UserInbox inbox) {
		final int other_user_id = inbox.other_user_id;
		controller.getServerRequestController().deleteChatMessageBulk(other_user_id, new DeleteRequestCallBack<UserChatMessage>() {
			@Override
			public void requestResult(boolean success) {
				if (success) {
					listAdapter.reloadAll();
				} else {
			        ViewUtils.showToast(controller.getMainActivity(), R.string.could_not_delete_chat_message);
				}
			}
		});
	}
	
	/**
	 * Called on every model change with whatever page is on top. It acts only when that page is a
	 * UserProfilePage. It fetches that user's chat messages and reloads their row once a non-null
	 * result arrives. A null result leaves the list untouched.
	 */
	private void handleModelEvent(BasePage basePage) {
		if (!(basePage instanceof UserProfilePage)) {
			return;
		}

		final int userId = ((UserProfilePage)basePage).getUserId();

		controller.getServerRequestController().fetchUserChatMessages(userId, 1, 1, new GetRequestCallBack<ResourcesListResource<UserChatMessage>>() {
			@Override
			protected void requestResult(ResourcesListResource<UserChatMessage> resource) {
				if (resource != null) {
					selectConversation(userId);
				}
			}
		});
	}

	/**
	 * Static so the adapter can bind rows without holding this controller. A null convertView is
	 * inflated against parent without attaching and gets a fresh holder in its tag. A recycled
	 * view reuses the holder from its tag. Every field is rewritten on each bind, so no state from
	 * a previous row survives.
	 */
	static View getInboxRowView(AppController controller, View convertView, ViewGroup parent, UserInbox inbox) {
		InboxRowHolder holder;
		if (convertView == null) {
			convertView = controller.getMainActivity().getLayoutInflater().inflate(R.layout.component_inbox_list_element_display, parent, false);
			holder = new InboxRowHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (InboxRowHolder) convertView.getTag();
		}
		
		holder.avatarImage.setBitmapUrl(inbox.other_user.avatar_thumb_url);
		
		holder.badgeView.setVisibility(inbox.other_user.hasCCUserBadge() ? View.VISIBLE : View.GONE);
		
		holder.userNameView.setText(inbox.other_user.username);
		
		holder.messageContainer.setVisibility(View.VISIBLE);
		// A last_message_time of -1 marks a conversation with no messages. Such a row shows a
		// "chat with" prompt using the other user's first name and hides the date.
		if (inbox.last_message_time == -1) {
			holder.lastMessageView.setText(controller.getMainActivity().getString(R.string.chat_with, inbox.other_user.firstname));
			holder.lastMessageDateView.setVisibility(View.GONE);
		} else {
			// Image messages show a fixed string instead of text. Text messages have emoji aliases
			// converted to Unicode. The date is formatted from last_message_time read as epoch
			// seconds.
			holder.lastMessageView.setText(inbox.last_message_is_image ? "\ud83d\udcf7" : com.vdurmont.emoji.EmojiParser.parseToUnicode(inbox.last_message));
			
			holder.lastMessageDateView.setVisibility(View.VISIBLE);
			holder.lastMessageDateView.setText(RETimeFormatter.pastMessageTimeToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(inbox.last_message_time)));
		}

		// The hint is recomputed from num_unread on every bind, including zero.
		holder.lastMessageView.setHint(ActivityUiHelper.getNewItemsSuffix(controller.getMainActivity(), inbox.num_unread));

		// The counter is hidden explicitly when num_unread is zero or below, so a recycled row
		// never keeps another conversation's count.
		if (inbox.num_unread > 0) {
			ViewUtils.showUnreadCounter(controller.getMainActivity(), holder.unreadCounterView, inbox.num_unread);
		} else {
			holder.unreadCounterView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	@NonNull
	private RefreshableListAdapter<Object> createListAdapter() {
		// Needs listContainer already assigned, which is why setListContainer assigns the field
		// before calling this.
		return new InboxListAdapter(this, controller.getMainActivity(), listContainer);
	}
  
    /**
     * Posts the work to the UI thread, so request callbacks can call it directly. The scan stops
     * at the first inbox whose other_user_id matches and reloads that item by its inbox id. If no
     * row matches, nothing happens.
     */
    private void selectConversation(final int userId) {
        controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reads items through the list view's adapter, not the field. With a header added,
				// that adapter also yields the header entry, which the instanceof check skips.
				ListAdapter listAdapter = listContainer.getListView().getAdapter();
		        for (int i = 0; i < listAdapter.getCount(); i++) {
		            Object item = listAdapter.getItem(i);
		            if (item instanceof UserInbox) {
		            	final UserInbox inbox = (UserInbox) item;
		            	if (inbox.other_user_id == userId) {
		            		InboxListController.this.listAdapter.reloadItem(inbox.id);
		            		return;
		            	}
		            }
		        }
			}
		});
    }
	
	
	public void refresh() {
		listAdapter.reloadAll();
	}
	
	/**
	 * Opening a chat goes through the other user's profile page, with the same fixed argument
	 * NewMessagePage passes.
	 */
	void openChat(int otherUserId) {
		UserProfilePage.openProfile(mainView, otherUserId, 1);
	}

	public void setListContainer(PullToRefreshListViewContainer listContainer) {
		this.listContainer = listContainer;
		// The adapter is created only after listContainer is assigned, because createListAdapter
		// passes the container in.
		this.listAdapter = createListAdapter();
		this.listContainer.setAdapter(listAdapter);
		
		this.listContainer.getListView().setDivider(new ColorDrawable(ViewUtils.getColor(controller.getMainActivity(), R.color.separator_color)));
		this.listContainer.getListView().setDividerHeight(1);
		
		this.listContainer.getListView().setOnItemClickListener(new AnalyticsItemClickListener(AnalyticsAction.ROW_SELECTION) {
		    @Override
		    protected void onItemClickImpl(AdapterView<?> adapterView, View view, int position, long id, ClickEvent clickEvent) {
		        // The position counts header rows, so the item comes from the list view's adapter.
		        // A header tap yields a non-inbox object and the click event is left incomplete.
		        Object object = listContainer.getListView().getAdapter().getItem(position);
		        if (object instanceof UserInbox) {
		        	int other_user_id = ((UserInbox)object).other_user_id;
		            openChat(other_user_id);
		            clickEvent.completeWithId(other_user_id);
		        }
		    }
		});
		this.listContainer.getListView().setOnItemLongClickListener(new AnalyticsItemLongClickListener(AnalyticsAction.ROW_LONG_CLICK) {
			@Override
			protected boolean onItemLongClickImpl(AdapterView<?> parent, View view, int position, long id, @NonNull ClickEvent clickEvent) {
				Object item = listContainer.getListView().getItemAtPosition(position);
				// Returning false leaves the long press unconsumed for header rows and for
				// conversations without messages.
				if (!(item instanceof UserInbox))
					return false;
				
				UserInbox inbox = (UserInbox) item;
				if (inbox.last_message_time == -1) // do not show options for users with no messages
					return false;
				
				showInboxOptions(clickEvent, inbox);
				return true;
			}
		});


		page.addSessionManagerListener(new SessionListener() {
			@Override
			public void onSessionStateChanged() {
				refresh();
			}
		});

		page.addModelListener(new ModelListener() {
			@Override
			public void onModelChanged() {
				// Passes the current top page rather than this page, so model changes react to
				// whichever profile is open.
				handleModelEvent(mainView.getPagesContainer().getTopPage());
			}
			@Override
			public boolean onServiceEvent(ServiceEvent event) {
				handleServiceEvent(event);
				return false;
			}
		});
		
		// The first load runs only after every handler and listener is attached, so no event
		// arrives before they are in place.
		listAdapter.reloadAll();
	}
	
	/**
	 * Caches the row's subviews, looked up once at inflation, so each rebind skips findViewById.
	 */
	private static class InboxRowHolder {
		final WebRoundImageView avatarImage;
        final View badgeView;
		final View messageContainer;
		final TextView userNameView;
		final TextView lastMessageView;
		final TextView lastMessageDateView;
		final TextView unreadCounterView;
		
		InboxRowHolder(View view) {
			avatarImage = (WebRoundImageView) view.findViewById(R.id.component_inbox_list_element_display_avatar_imageview);

            badgeView = view.findViewById(R.id.component_inbox_list_element_display_avatar_badge);
			
			messageContainer = view.findViewById(R.id.component_inbox_list_element_display_message_container);
			userNameView = (TextView) view.findViewById(R.id.component_inbox_list_element_display_user_name);
			lastMessageView = (TextView) view.findViewById(R.id.component_inbox_list_element_display_last_message_textview);
			lastMessageDateView = (TextView) view.findViewById(R.id.component_inbox_list_element_display_last_message_date_textview);
			unreadCounterView = (TextView) view.findViewById(R.id.component_inbox_list_element_display_unread_counter_textview);
			
		}
	}
}
