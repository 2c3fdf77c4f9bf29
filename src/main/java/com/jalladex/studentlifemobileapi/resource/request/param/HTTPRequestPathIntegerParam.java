/*
 * Fixes the path param's value type to Integer, so id 42 becomes "42/".
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestPathIntegerParam extends AbstractHTTPRequestPathParam<Integer> {
	
	public HTTPRequestPathIntegerParam() {
	}
}
