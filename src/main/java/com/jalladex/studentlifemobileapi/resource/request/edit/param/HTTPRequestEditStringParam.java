/*
 * A String body param; toJSONValue is not overridden, so the string is put unchanged.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import androidx.annotation.NonNull;

public class HTTPRequestEditStringParam extends AbstractHTTPRequestEditParam<String> {
	
	public HTTPRequestEditStringParam(@NonNull String name) {
		super(name);
	}
}
