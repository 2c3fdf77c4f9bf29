/*
 * A named integer query param, used for start and end; e.g. start 11 gives "&start=11".
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

import androidx.annotation.NonNull;

public class HTTPRequestQueryStringIntegerParam extends AbstractHTTPRequestQueryStringParam<Integer> {
	
	public HTTPRequestQueryStringIntegerParam(@NonNull String name) {
		super(name);
	}
}
