package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** An entry of the user's attendance history (events, user events, service providers). */
public class UnifiedAttendanceLog extends AbstractResource {
	
	/** What was attended: 1 a campus event, 2 a user event, 3 a campus service provider (UnifiedAttendanceLogType codes). */
	public final int type;
	/** The id of what was attended (of the kind the type says). */
	public final int entry_id;
	public final long check_in_time_epoch;
	/** 0 while the user has not checked out. */
	public final long check_out_time_epoch;
	
	public UnifiedAttendanceLog(@NonNull JSONObject o) throws JSONException {
		super(o);
		type = StringUtils.getInt(o, "type", 0);
		entry_id = StringUtils.getInt(o, "entry_id", 0);
		check_in_time_epoch = StringUtils.optLong(o, "check_in_time_epoch", 0);
		check_out_time_epoch = StringUtils.optLong(o, "check_out_time_epoch", 0);
	}
	
	/** What an attendance was for; code is the value sent to the server. */
	public enum UnifiedAttendanceLogType {
		ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER(3);
		
		public final int code;
		
		UnifiedAttendanceLogType(int code) {
			this.code = code;
		}
	}
}
