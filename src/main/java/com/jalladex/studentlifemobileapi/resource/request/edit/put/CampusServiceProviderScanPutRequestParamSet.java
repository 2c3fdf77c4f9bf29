package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * PUT /campus_service_provider_scan/ with the "check_in" action (attendance_method, barcode: the barcode names the
 * provider): checks the current user in to a campus service provider; the answer is the CampusServiceProviderScan.
 */
public class CampusServiceProviderScanPutRequestParamSet extends AbstractPutRequestParamSet<CampusServiceProviderScan> {
	
	public static final String ACTION_CHECK_IN = "check_in";
	
	public final HTTPRequestEditStringParam action = new HTTPRequestEditStringParam("action");
	/** An AttendanceEntryInterface.AttendanceMethod code. */
	public final HTTPRequestEditIntegerParam attendance_method = new HTTPRequestEditIntegerParam("attendance_method");
	public final HTTPRequestEditStringParam barcode = new HTTPRequestEditStringParam("barcode");
	
	public CampusServiceProviderScanPutRequestParamSet() {
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(action);
		bodyParamsList.add(attendance_method);
		bodyParamsList.add(barcode);
	}
}
