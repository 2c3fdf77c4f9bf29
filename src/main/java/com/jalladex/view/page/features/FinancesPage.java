/*
 * Shows the user's finance record. The record is loaded through the server controller into the
 * details page, which then adds a balance line and, only when a due time is set, a due-date row.
 */
package com.jalladex.view.page.features;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemDetailsPage;
import com.jalladex.view.uicomponents.uiblock.UIBTimeOneLine;

import java.util.Locale;

/** The user's finances: their balance and when it is due. */
public class FinancesPage extends ItemDetailsPage<UserFinance> {
	
	public FinancesPage(@NonNull MainView mainView) {
		super(mainView, R.string.finances, AnalyticsContext.FINANCES, null);
	}
	
	@Override
	protected void loadItem(@NonNull GetRequestCallBack<UserFinance> callback) {
		controller.getServerRequestController().fetchUserFinance(callback);
	}
	
	@Override
	protected void showItem(@NonNull UserFinance finance) {
		final Context context = controller.getMainActivity();
		// Formats the balance with two decimals in the default locale, then the currency: 12.5 and
		// "CAD" give "12.50 CAD". trim drops the trailing space left when the currency text is
		// empty.
		addText(context.getString(R.string.balance_x, String.format(Locale.getDefault(), "%.2f %s", finance.balance, finance.currency).trim()));
		// A due_epoch of zero or less means no due date, so the row is left out. The value is
		// converted as epoch seconds, not milliseconds.
		if (finance.due_epoch > 0) {
			final String due = RETimeFormatter.dateToString(context, RETimeFormatter.TimeFormat.fromEpochSeconds(finance.due_epoch), false);
			blocks.addUIBlockItem(controller.getMainActivity(), new UIBTimeOneLine.Params(context).setTitle(context.getString(R.string.due_on_x, due)));
		}
	}
}
