package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Root of every object of the API. Subclasses are built from JSON through their public (JSONObject) constructor. */
public abstract class AbstractResource {
	
	protected AbstractResource() {
	}
	
	/** The JSON the resource is read from; subclasses read their own fields. */
	protected AbstractResource(@NonNull JSONObject o) {
	}
	
	/** The resources as a JSON array of objects holding their public instance fields. */
	@NonNull
	public static JSONArray resourceListToJSONArray(@NonNull List<? extends AbstractResource> list) {
		JSONArray result = new JSONArray();
		for (AbstractResource resource : list) {
			result.put(resource == null ? JSONObject.NULL : toJSONObject(resource));
		}
		return result;
	}
	
	@NonNull
	private static JSONObject toJSONObject(@NonNull AbstractResource resource) {
		JSONObject result = new JSONObject();
		for (Field field : resource.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				result.put(field.getName(), toJSONValue(field.get(resource)));
			}
			catch (IllegalAccessException | JSONException e) {
				// leave the field out
			}
		}
		return result;
	}
	
	@NonNull
	private static Object toJSONValue(@Nullable Object value) {
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof AbstractResource) {
			return toJSONObject((AbstractResource) value);
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				array.put(toJSONValue(item));
			}
			return array;
		}
		if (value instanceof Map) {
			JSONObject object = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				try {
					object.put(String.valueOf(entry.getKey()), toJSONValue(entry.getValue()));
				}
				catch (JSONException e) {
					// leave the entry out
				}
			}
			return object;
		}
		if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		}
		return value;
	}
	
	/** An object embedded in another resource; it has no REST path of its own. */
	public abstract static class AbstractSubResource extends AbstractResource {
		
		protected AbstractSubResource() {
		}
		
		protected AbstractSubResource(@NonNull JSONObject o) {
			super(o);
		}
	}
}
