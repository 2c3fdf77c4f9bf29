/*
 * Reads an image's full and thumbnail urls from JSON. It also offers static helpers that take a
 * nullable list of images and return null, false or an empty list when that list is null or empty.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An image of a wall post or comment (or of a notification). */
public class WallImage extends AbstractResource.AbstractSubResource {
	
	public final String image_url;
	public final String image_thumb_url;
	
	public WallImage(@NonNull JSONObject o) throws JSONException {
		super(o);
		image_url = StringUtils.getStringOrDefault(o, "image_url", "");
		image_thumb_url = StringUtils.getStringOrDefault(o, "image_thumb_url", "");
	}
	
	@NonNull
	public static List<WallImage> createListFromJSON(@Nullable JSONArray array) throws JSONException {
		// A null array gives a new empty list, so callers always get a list they can iterate.
		return array == null ? new ArrayList<WallImage>() : ResourceFactory.createResourcesListFromJSON(WallImage.class, array);
	}
	
	public static boolean hasMultiImages(@Nullable List<WallImage> images) {
		// True only for two or more images; null, empty and single-image lists all give false.
		return images != null && images.size() > 1;
	}
	
	/** The first image's url, null when there is none. */
	@Nullable
	public static String getImageUrl(@Nullable List<WallImage> images) {
		return images == null || images.isEmpty() ? null : images.get(0).image_url;
	}
	
	/** The first image's thumbnail url, null when there is none. */
	@Nullable
	public static String getImageThumbUrl(@Nullable List<WallImage> images) {
		return images == null || images.isEmpty() ? null : images.get(0).image_thumb_url;
	}
	
	@NonNull
	public static List<String> getImagesUrl(@Nullable List<WallImage> images) {
		// Builds a new list with one full url per image, in the list's order, "" values included;
		// for example, 3 images give 3 urls, and a null list gives an empty one.
		List<String> result = new ArrayList<>();
		if (images != null) {
			for (WallImage image : images) {
				result.add(image.image_url);
			}
		}
		return result;
	}
	
	@NonNull
	public static List<String> getImagesThumbUrl(@Nullable List<WallImage> images) {
		// Works like getImagesUrl, but collects the thumbnail urls.
		List<String> result = new ArrayList<>();
		if (images != null) {
			for (WallImage image : images) {
				result.add(image.image_thumb_url);
			}
		}
		return result;
	}
}
