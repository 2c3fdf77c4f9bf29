/*
 * Turns a PrimitiveObjectsArray param value into the JSONArray that is put in the request body.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

import org.json.JSONArray;

/** An array value, sent as a JSON array (nested arrays as nested JSON arrays). */
public class HTTPRequestEditArrayParam extends AbstractHTTPRequestEditParam<PrimitiveObjectsArray> {
	
	public HTTPRequestEditArrayParam(@NonNull String name) {
		super(name);
	}
	
	/**
	 * Walks the items in iteration order, recursing into each nested PrimitiveObjectsArray and
	 * putting any other item as is; e.g. items "a" and a nested array of "b","c" give
	 * ["a",["b","c"]].
	 */
	@NonNull
	@Override
	protected Object toJSONValue(@NonNull PrimitiveObjectsArray value) {
		JSONArray result = new JSONArray();
		for (Object item : value) {
			result.put(item instanceof PrimitiveObjectsArray ? toJSONValue((PrimitiveObjectsArray) item) : item);
		}
		return result;
	}
}
