/*
 * Builds the detail view of one job listing. The constructor keeps the listing's id so that
 * loadItem can fetch a fresh copy by that id, and showItem turns the fetched listing into blocks
 * in a fixed order. Only the deadline row and the email row check their values here; every other
 * field is passed to the add methods as it is.
 */
package com.jalladex.view.page.jobs;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemDetailsPage;
import com.jalladex.view.uicomponents.uiblock.UIBEmail;
import com.jalladex.view.uicomponents.uiblock.UIBLocationString;
import com.jalladex.view.uicomponents.uiblock.UIBPhone;
import com.jalladex.view.uicomponents.uiblock.UIBTimeOneLine;

/** A job listing: title and employer, deadline, description, how to apply, tags, and the contact rows. */
public class JobListingSubPage extends ItemDetailsPage<JobListing> {
	
	/**
	 * Only the id is kept; the listing object goes to the parent page, and later loads go through
	 * this id.
	 */
	private final int listingId;
	
	public JobListingSubPage(@NonNull MainView mainView, @NonNull JobListing listing) {
		super(mainView, R.string.job, AnalyticsContext.JOB_LISTING, listing);
		this.listingId = listing.id;
	}
	
	@Override
	protected void loadItem(@NonNull GetRequestCallBack<JobListing> callback) {
		controller.getServerRequestController().fetchJobListing(listingId, callback);
	}
	
	@Override
	protected void showItem(@NonNull JobListing listing) {
		final Context context = controller.getMainActivity();
		addHeader(listing.title, listing.store_logo_url);
		addText(listing.store_name);
		// A deadline of 0 or below shows no row; otherwise the epoch seconds are formatted as a
		// date and put into the "apply by" string.
		if (listing.application_deadline > 0) {
			final String deadline = RETimeFormatter.dateToString(context, RETimeFormatter.TimeFormat.fromEpochSeconds(listing.application_deadline), false);
			blocks.addUIBlockItem(controller.getMainActivity(), new UIBTimeOneLine.Params(context).setTitle(context.getString(R.string.apply_by_x, deadline)));
		}
		addText(listing.description);
		addText(listing.how_to_apply);
		// Tags are joined into one line; a null tag list gives a null text.
		addText(listing.tags == null ? null : StringUtils.join(listing.tags));
		// The listing's own email wins; when it is null or empty, the employer's store email is
		// shown instead.
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBEmail.Params(context).setEmail(StringUtils.isNullOrEmpty(listing.email) ? listing.store_email : listing.email));
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBPhone.Params(context).setPhoneNumber(listing.phone));
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBLocationString.Params(context).setLocationString(listing.location));
	}
}
