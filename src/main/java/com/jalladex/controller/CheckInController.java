package com.jalladex.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface.AttendanceMethod;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;

/**
 * Checks the user in to what a code names (a campus event, a user event or a campus service provider), through the
 * server's attendance calls, and tells the user how it went: checked in (or out, the second time), refused, or unknown.
 */
public class CheckInController {
	
	/** What the user checks in to. */
	public enum CheckInType {
		CAMPUS_EVENT,
		USER_EVENT,
		CAMPUS_SERVICE_PROVIDER
	}
	
	@NonNull
	private final AppController controller;
	
	public CheckInController(@NonNull AppController controller) {
		this.controller = controller;
	}
	
	/** A check-in link: checks in to the thing of that type its attend verification data names. */
	public void startCheckIn(@NonNull CheckInType type, @Nullable String attendVerificationData) {
		checkIn(type, AttendanceMethod.DEEP_LINK, attendVerificationData, false);
	}
	
	/** A scanned code, which does not say what it names: tried as each type in turn until one names something. */
	public void checkInWithQRCode(@NonNull String code) {
		checkIn(CheckInType.CAMPUS_EVENT, AttendanceMethod.QR_CODE, code, true);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void checkIn(@NonNull final CheckInType type, @NonNull final AttendanceMethod method, @Nullable final String code, final boolean tryNextTypes) {
		final PutRequestCallBack callback = new PutRequestCallBack() {
			@Override
			protected void requestResult(@Nullable Object result, int httpCode, String responseBody) {
				final boolean lastType = type.ordinal() == CheckInType.values().length - 1;
				if (result == null && httpCode == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NOT_FOUND && tryNextTypes && !lastType) {
					checkIn(CheckInType.values()[type.ordinal() + 1], method, code, true);
					return;
				}
				report(result, httpCode);
			}
		};
		final ServerRequestController requests = controller.getServerRequestController();
		switch (type) {
			case CAMPUS_EVENT:
				requests.putEventAttendance(method, code, callback);
				break;
			case USER_EVENT:
				requests.putUserEventAttendance(method, code, callback);
				break;
			default:
				requests.putCampusServiceProviderAttendance(method, code, callback);
				break;
		}
	}
	
	private void report(@Nullable Object result, int httpCode) {
		final String message;
		if (result instanceof AttendanceEntryInterface) {
			final AttendanceEntryInterface entry = (AttendanceEntryInterface) result;
			message = controller.getMainActivity().getString(entry.getCheckoutTimeEpoch() > 0 ? R.string.check_out_done_x : R.string.check_in_done_x, entry.getTitle());
		}
		else if (result != null) {
			message = controller.getMainActivity().getString(R.string.check_in_done);
		}
		else if (httpCode == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NOT_FOUND) {
			message = controller.getMainActivity().getString(R.string.check_in_unknown_code);
		}
		else if (httpCode == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_FORBIDDEN) {
			message = controller.getMainActivity().getString(R.string.check_in_refused);
		}
		else {
			controller.handleHttpErrorCode(httpCode);
			return;
		}
		ViewUtils.showDialog(new ViewUtils.DialogBuilder(controller.getMainActivity()).setMessage(message));
	}
}
