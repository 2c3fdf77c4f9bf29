/*
 * Holds one finished HTTP exchange (the requested URL, status code, headers and optional body) as
 * final public fields set once by the constructor. The class constants name the status codes and
 * body strings a caller can compare those fields against. Two negative codes sit beside the
 * standard HTTP ones.
 */
package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class SLMAPIHTTPRequestResponse {
	
	//CONSTANTS
	final public static int    HTTP_STATUS_CODE_CREATED 			                = 201;
	final public static int    HTTP_STATUS_CODE_NO_CONTENT 			            = 204;
	final public static int    HTTP_STATUS_CODE_CONFLICT 			            = 409;
	final public static int    HTTP_STATUS_CODE_FORBIDDEN			            = 403;
	final public static int    HTTP_STATUS_CODE_UNAUTHORIZED 		            = 401;
	final public static int    HTTP_STATUS_CODE_NOT_FOUND 			            = 404;
	final public static int    HTTP_STATUS_CODE_SERVICE_UNAVAILABLE             = 503;
	final public static int    HTTP_STATUS_CODE_SERVER_ERROR 	                = 504;
	final public static int    HTTP_STATUS_CODE_OK 					            = 200;
	/* internal statuses */
	final public static int    HTTP_STATUS_CODE_NETWORK 			            = -1;
	final public static int    HTTP_STATUS_CODE_PARSING 			            = -2;

	final public static String HTTP_MESSAGE_BODY_FORBIDDEN 			            = "Forbidden";
	final public static String HTTP_MESSAGE_BODY_USER_VERIFY                    = "user_verify";
	final public static String HTTP_MESSAGE_BODY_USER_RESTRICTED                = "user_restricted";
	final public static String HTTP_MESSAGE_BODY_USERNAME                       = "username";
	final public static String HTTP_MESSAGE_BODY_FORM_RESPONSE_LIMIT_EXCEEDED   = "form_response_limit_exceeded";
	final public static String HTTP_MESSAGE_BODY_FORM_VERSION_TOO_RECENT        = "form_version_too_recent";
    final public static String HTTP_MESSAGE_BODY_FORM_EXPIRED                   = "form_expired";
	final public static String HTTP_MESSAGE_BODY_ATTENDANCE_QR_DISABLED         = "attend verification - qr disabled";
	final public static String HTTP_MESSAGE_BODY_ATTENDANCE_LINK_DISABLED       = "attend verification - deep link disabled";
	final public static String HTTP_MESSAGE_BODY_ATTENDANCE_ALREADY_CHECKED_IN  = "attend verification - checked in";
	final public static String HTTP_MESSAGE_BODY_ATTENDANCE_ALREADY_CHECKED_OUT = "attend verification - checked out";

	final public static String HTTP_MESSAGE_BODY_ACCOUNT_DATA="account_data";
	
	final public String                 initialQueryURL;
	@Nullable
	public final String                 responseBody;
	final public int                    responseCode;
    /**
     * Guaranteed non-null by the constructor, even when the caller passed null.
     */
    @NonNull
	final public Map<String, String> responseHeadersMap;
	
	/**
	 * All fields are final, so an instance cannot be changed after this constructor returns.
	 */
	public SLMAPIHTTPRequestResponse(String initialQueryURL, int responseCode, @Nullable final Map<String, String> responseHeadersMap, @Nullable final  String responseBody) {
		this.initialQueryURL = initialQueryURL;
		this.responseCode    = responseCode;
		// A null map is replaced with an empty HashMap so header lookups need no null check. A
		// non-null map is stored as the same instance, not a copy, so later changes the caller
		// makes to it show through here.
		this.responseHeadersMap= responseHeadersMap!=null?responseHeadersMap:new HashMap<String, String>();
		this.responseBody    = responseBody;
	}
}
