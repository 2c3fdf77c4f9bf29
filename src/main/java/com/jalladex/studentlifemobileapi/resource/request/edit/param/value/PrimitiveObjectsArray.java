/*
 * An ordered list of mixed, JSON-friendly values (booleans, strings, numbers, JSONObjects and
 * nested arrays), used as the value of an array edit parameter. The list constructor converts a
 * raw List element by element by type, and turns nested lists into nested arrays. The iterator
 * returns the stored elements in insertion order.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param.value;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PrimitiveObjectsArray implements Iterable<Object> {

	private final List<Object> objectsList = new ArrayList<>();

	public PrimitiveObjectsArray() {
	}

	/**
	 * Elements of any other type, null included, are silently dropped; e.g. [true, 1.5f, [2]]
	 * yields [true, nested array holding 2], since a Float is not a Double.
	 */
	public PrimitiveObjectsArray(@NonNull List objectsList) {
		this();
		for (Object value : objectsList) {
			if (value instanceof Boolean) {
				addBoolean((Boolean) value);
			} else if (value instanceof String) {
				addString((String) value);
			} else if (value instanceof List) {
				List nestedList = (List) value;
				// Each nested List becomes its own PrimitiveObjectsArray, so the nesting is kept
				// rather than flattened.
				addArray(new PrimitiveObjectsArray(nestedList));
			} else if (value instanceof Double) {
				addDouble((Double) value);
			} else if (value instanceof Integer) {
				addInteger((Integer) value);
			} else if (value instanceof JSONObject) {
				addJSONObject((JSONObject) value);
			} else if (value instanceof Long) {
				addLong((Long) value);
			}
		}
	}

	@Override
	public Iterator<Object> iterator() {
		// This is the backing list's own iterator, so calling remove() through it changes this
		// array.
		return objectsList.iterator();
	}

	public void addArray(PrimitiveObjectsArray value) {
		objectsList.add(value);
	}

	public void removeArray(PrimitiveObjectsArray value) {
		// Removes only the first element equal to value; equals is not overridden here, so a
		// nested array is matched by identity.
		objectsList.remove(value);
	}

	public void addBoolean(Boolean value) {
		objectsList.add(value);
	}

	public void removeBoolean(Boolean value) {
		objectsList.remove(value);
	}

	public void addDouble(Double value) {
		objectsList.add(value);
	}

	public void removeDouble(Double value) {
		objectsList.remove(value);
	}

	public void addInteger(Integer value) {
		objectsList.add(value);
	}

	public void removeInteger(Integer value) {
		// The argument is an Integer object, so List.remove(Object) is chosen rather than
		// remove(int index).
		objectsList.remove(value);
	}

	public void addJSONObject(JSONObject value) {
		objectsList.add(value);
	}

	public void removeJSONObject(JSONObject value) {
		objectsList.remove(value);
	}

	public void addLong(Long value) {
		objectsList.add(value);
	}

	public void removeLong(Long value) {
		objectsList.remove(value);
	}

	public void addString(String value) {
		objectsList.add(value);
	}

	public void removeString(String value) {
		objectsList.remove(value);
	}
}
