/*
 * An Integer body param; toJSONValue is not overridden, so the value is put unchanged.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import androidx.annotation.NonNull;

public class HTTPRequestEditIntegerParam extends AbstractHTTPRequestEditParam<Integer> {
	
	public HTTPRequestEditIntegerParam(@NonNull String name) {
		super(name);
	}
}
