/*
 * Shows the user's completed assessment form responses as a paging list that a form picker can
 * narrow to one form. The paging adapter fetches responses page by page for `selectedFormId`. The
 * picker loads the organization's assessment forms once and keeps them in `forms`. Choosing an
 * option stores the id and calls `refreshUI`, which disables the picker and reloads the adapter.
 * Each first-page load refreshes the picker again, and each result re-enables it on the UI thread
 * only when at least two forms are known. Tapping a row opens that response's detail page.
 */
package com.jalladex.view.page.health;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.PagingRecyclerAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.form.FormResponsePage;
import com.jalladex.view.page.selector.SelectorPage;
import com.jalladex.view.uicomponents.UIBPagingRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;

public class AssessmentHistoryPage extends SubPage {

	/**
	 * the list of forms with assessment form types this organization has
	 */
	@Nullable
	private List<Form> forms = null;
	/**
	 * the currently selected form (which determines the form responses to list)
	 * null = all forms
	 */
	@Nullable
	private Integer selectedFormId = null;
	/**
	 * form picker
	 */
	private SelectorPage.SelectorButton formPicker = null;

	/** main form responses list */
	private UIBPagingRecyclerAdapter<FormResponse> formAdapter;

	
	/**
	 * Package-private, so it is opened from code in this package such as the health and wellness
	 * menu.
	 */
	AssessmentHistoryPage(@NonNull MainView mainView) {
		super(mainView);
	}

	
	/**
	 * Builds the picker with the "all history" label, so no form filter is shown until an option
	 * is chosen. The picker is refreshed once right after it is built.
	 */
	private void setupFormPicker() {
		this.formPicker = new SelectorPage.SelectorButton(mainView, this, controller.getMainActivity().getString(R.string.all_history)) {

			// Turns each form into an option of its id and name, in list order. A null list gives
			// an empty option list, which keeps the picker disabled when the state update runs.
			private void applyForms(@Nullable List<Form> forms) {
				List<SelectorPage.Option> options = new ArrayList<>();
				if (forms != null) {
					for (Form form : forms) {
						options.add(new SelectorPage.Option(form.id, form.name));
					}
				}
				setOptions(options);
				scheduleFormPickerRefresh();
			}

			@Override
			protected SelectorPage createSelectorPage() {
				// The current `selectedFormId` is handed to the selector as its starting value.
				return new SelectorPage(AssessmentHistoryPage.this.mainView, this, selectedFormId) {

					@Override
					protected void onOptionSelected(Integer selectedId) {
						// A null id means all forms, and only that case resets the title. Choosing
						// a specific form leaves the title as it was, and `refreshUI` then reloads
						// the list with the new filter.
						selectedFormId = selectedId;
						if (selectedId == null) {
							AssessmentHistoryPage.this.setTitleComponentText(controller.getMainActivity().getString(R.string.assessment_history));
						}
						AssessmentHistoryPage.this.refreshUI();
					}
				};
			}

			@Override
			protected void loadOptions() {
				// Only a non-null server list is cached. If a request fails, `forms` stays null,
				// so the next call asks the server again instead of reusing an empty list.
				if (AssessmentHistoryPage.this.forms != null) { // use cache
					applyForms(AssessmentHistoryPage.this.forms);
					return;
				}

				// load from server
				AssessmentHistoryPage.this.controller.getServerRequestController().fetchCompletedForms(Form.HAW_FORM_TYPES, new GetRequestCallBack<ResourcesListResource<Form>>() {
					@Override
					protected void requestResult(@Nullable ResourcesListResource<Form> response) {
						if (response == null) {
							applyForms(null);
							return;
						}
						AssessmentHistoryPage.this.forms = response.resourcesList; // cache result
						applyForms(response.resourcesList);
					}
				});
			}

			@Override
			protected float getOffset() {
				// Zero offset for the selector.
				return 0;
			}
		};
		formPicker.refresh();
	}


	/**
	 * Updates the form picker state on the UI thread
	 */
	private void scheduleFormPickerRefresh() {
		// Server callbacks call this, and `updateFormPickerState` touches views, so it is posted
		// to the UI thread.
		controller.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateFormPickerState();
            }
        });
	}

	@UiThread
	private void updateFormPickerState() {
		// For example, with 0 or 1 form, or `forms` still null, the picker stays disabled, since
		// there is nothing to switch between. With 2 forms it becomes selectable.
		formPicker.setSelectable(forms != null && forms.size() >= 2);
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.HEALTH_HISTORY_LISTING;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_health_history;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.assessment_history;
	}


	@Override
	protected void initComponents(View viewToInitialize) {
		// form responses recycler 
		REPullRecyclerView recyclerView = viewToInitialize.findViewById(R.id.subpage_health_history_main_list_container);
		// Rows are keyed by response id and rendered as base row items.
		this.formAdapter = new UIBPagingRecyclerAdapter<FormResponse>(controller.getMainActivity(), recyclerView, UIBBaseRowItem.Params.class) {

			@Override
			protected int getItemKey(@NonNull FormResponse formResponse) {
				return formResponse.id;
			}

			@Nullable
			@Override
			protected AbstractUIBParams createUIBParams(@NonNull FormResponse formResponse) {
				// The description is the completion time, converted from epoch seconds and
				// formatted as a date-time string.
				return new UIBBaseRowItem.Params(controller.getMainActivity())
						// Header
						.setTitle(formResponse.form_name)
						// Description
						.setDescription(RETimeFormatter.dateTimeToString(
								controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(formResponse.response_completed_epoch)));
			}

			@Override
			protected void loadPage(final int startIndex, int itemsPerPage, @NonNull final PagingRecyclerAdapter.LoadCallback callback) {
				// Pages are indexed from 1 here. Each new first page re-runs the picker refresh
				// and keeps the picker disabled until this page's result arrives.
				if (startIndex == 1) { // first page: reload the form picker and disable it while loading
					formPicker.refresh();
					formPicker.setSelectable(false);
				}
				// A null `selectedFormId` requests responses for every form of the assessment
				// types.
				controller.getServerRequestController().fetchCompletedFormResponses(selectedFormId, startIndex, itemsPerPage, Form.HAW_FORM_TYPES, new GetRequestCallBack<ResourcesListResource<FormResponse>>() {

					@Override
					protected void requestResult(@Nullable ResourcesListResource<FormResponse> response) {
						// The response goes to the adapter even when null. After that, the picker
						// state is recomputed and the wait view is hidden.
						callback.onResult(response);
						scheduleFormPickerRefresh();
						setWaitViewVisible(false);
					}
				});
			}

			@Override
			protected View createEmptyStateView() {
				// Shown in place of rows when the list is empty: an icon and a title hint.
				return UIBlocksContainer.createUIBlock(controller.getMainActivity(),
					new UIBEmptyStateListFooter.Params(controller.getMainActivity())
						.setIconImageResId(R.drawable.ic_health_history_empty)
						.setHintTitleText(R.string.assessment_history_empty_title)
				).getInflatedView();
			}

		};

		formAdapter.setItemClickListener(new HeaderFooterRecyclerAdapter.ItemClickListener<AbstractUIBParams>() {

			@Override
			public void onItemClick(@Nullable AbstractUIBParams itemParams, @NonNull ClickEvent event) {
				// A clicked item with no associated `FormResponse` opens nothing. The event is
				// completed in both cases.
				FormResponse formResponse = AbstractUIBParams.getAssociatedObject(itemParams);
				if (formResponse != null) {
					openPage(new FormResponsePage(mainView, formResponse.id));
				}
				event.complete();
			}
		});
		recyclerView.setAdapter(formAdapter);

		// form picker
		setupFormPicker();
		
		// Common component
		initCommonComponents(view);
		
		// Sets the picker's first enabled state, which stays disabled until `forms` holds at least
		// two entries.
		scheduleFormPickerRefresh(); // update the form picker's state
	}
	
	
	@Override
	public void refreshUI() {
		// Disabled here so the user cannot change the filter mid-load. The first-page result
		// re-enables it through `scheduleFormPickerRefresh`. This relies on `initComponents`
		// having set `formPicker` and `formAdapter`.
		formPicker.setSelectable(false); // disabled while loading
		this.formAdapter.reload();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// The list reloads from the first page each time the page is added.
		refreshUI();
	}
}
