package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** An entry of the user's attendance history (events, user events, service providers). */
public class UnifiedAttendanceLog extends AbstractResource {
	
	public UnifiedAttendanceLog(@NonNull JSONObject o) throws JSONException {
		super(o);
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
