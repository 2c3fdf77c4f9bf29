/*
 * Reads one department, major or minor of a curriculum from JSON: its name and the names of its
 * concentrations.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A department, major or minor of a curriculum, with its concentrations. */
public class SubCurriculum extends AbstractResource.AbstractSubResource {
	
	public final String name;
	@NonNull public final List<String> concentrations;
	
	public SubCurriculum(@NonNull JSONObject o) throws JSONException {
		super(o);
		name = StringUtils.getStringOrDefault(o, "name", "");
		// Concentrations are plain strings rather than sub-resources, so they go through
		// getStringList rather than ResourceFactory.
		concentrations = StringUtils.getStringList(o, "concentrations");
	}
}
