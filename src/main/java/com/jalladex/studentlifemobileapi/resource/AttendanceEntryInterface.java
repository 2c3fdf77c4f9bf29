package com.jalladex.studentlifemobileapi.resource;

/** An entry the user can check in to and out of (campus events, user events). */
public interface AttendanceEntryInterface {
	
	int getId();
	
	String getTitle();
	
	long getCheckinTimeEpoch();
	
	long getCheckoutTimeEpoch();
	
	/** How the user proves the attendance; the code is the value sent to the server. */
	enum AttendanceMethod {
		QR_CODE(1),
		DEEP_LINK(2);
		
		public final int code;
		
		AttendanceMethod(int code) {
			this.code = code;
		}
	}
}
