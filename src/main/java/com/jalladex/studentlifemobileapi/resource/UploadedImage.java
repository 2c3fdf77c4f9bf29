package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** An image the user uploaded, with its full size and thumbnail urls. */
public class UploadedImage extends AbstractResource {
	
	public final String image_url;
	public final String image_thumb_url;
	
	public UploadedImage(@NonNull JSONObject o) throws JSONException {
		super(o);
		image_url = o.getString("image_url");
		image_thumb_url = o.getString("image_thumb_url");
	}
}
