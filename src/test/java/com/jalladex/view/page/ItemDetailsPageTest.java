/*
 * Drives detail pages in a logged-in PageSession and checks them by the texts on screen. An event,
 * a campaign and the finances page each show their seeded fields. An event id with no record
 * leaves the page opened before it on top and raises a not-found dialog. The one test keeps a
 * single session, so each open stacks on the page before it, and the @After hook stops that
 * session.
 */
package com.jalladex.view.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.view.page.campaigns.CampaignPage;
import com.jalladex.view.page.events.EventPage;
import com.jalladex.view.page.features.FinancesPage;
import com.oohlala.neumann.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The detail pages campus links and search open: the fields of the item the stand-in holds, or closing when it has none. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class ItemDetailsPageTest {
	/**
	 * Set by the test and stopped in stop(). It stays null if logInAsAnn throws, which is why
	 * stop() checks it.
	 */
	private PageSession session;
	
	@After
	public void stop() {
		if (session != null) session.stop();
	}
	
	@Test
	public void detailPagesShowTheItemsFieldsAndCloseWhenItIsMissing() throws Exception {
		session = PageSession.logInAsAnn(null);
		session.open(new EventPage(session.mainView(), 1));
		assertTrue(session.app.texts().containsAll(Arrays.asList("Chess Tournament", "Swiss system, 5 rounds, all levels welcome.")));
		session.open(new CampaignPage(session.mainView(), 1));
		assertTrue(session.app.texts().containsAll(Arrays.asList("Green Campus Week", "Recycle, reuse, reduce.")));
		session.open(new FinancesPage(session.mainView()));
		List<String> finances = session.app.texts();
		// The expected line is built from the balance_x resource with the amount at two decimals
		// in the default locale, so 125.5 reads as 125.50 USD. Building it this way keeps the
		// check in step with the device locale.
		assertTrue(finances.contains(session.controller().getMainActivity().getString(R.string.balance_x, String.format(Locale.getDefault(), "%.2f USD", 125.5))));
		
		// Id 99 has no event here, so the test expects FinancesPage, opened just before, to stay
		// on top and the newest dialog to carry the not-found message.
		session.open(new EventPage(session.mainView(), 99));
		assertTrue(session.topPage() instanceof FinancesPage);
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(session.controller().getMainActivity().getString(R.string.http_error_not_found), shadowOf(error).getMessage().toString());
	}
}
