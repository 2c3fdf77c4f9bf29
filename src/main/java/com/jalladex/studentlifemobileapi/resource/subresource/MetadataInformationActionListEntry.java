package com.jalladex.studentlifemobileapi.resource.subresource;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A button of a link preview (e.g. "Join" for a meeting), with its colors. */
public class MetadataInformationActionListEntry extends AbstractResource.AbstractSubResource {
	
	public final String text;
	@Nullable public final Integer color;
	@Nullable public final Integer bg_color;
	
	public MetadataInformationActionListEntry(@NonNull JSONObject o) throws JSONException {
		super(o);
		// An absent or null text becomes "", so text is never null.
		text = StringUtils.getStringOrDefault(o, "text", "");
		color = getOptionalColor(o, "color");
		bg_color = getOptionalColor(o, "bg_color");
	}
	
	// a color comes as a number or as text such as "#RRGGBB"
	@Nullable
	private static Integer getOptionalColor(@NonNull JSONObject o, @NonNull String key) {
		// An absent key and a JSON null both give null.
		if (o.isNull(key)) {
			return null;
		}
		Object value = o.opt(key);
		if (value instanceof Number) {
			// A number is used as the ARGB int it holds; intValue keeps only the low 32 bits of a
			// larger number.
			return ((Number) value).intValue();
		}
		// Text that Color.parseColor can't read, including empty text, gives null instead of
		// failing the whole entry.
		try {
			return Color.parseColor(value.toString().trim());
		}
		catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			return null;
		}
	}
}
