package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/** A feature of an integration: native enrolment (type 1), request cycle (2), Follett bookstore (3) or an HTML5 app. */
public class IntegrationExtraData extends AbstractResource.AbstractSubResource {
	
	/** The extra_data_type values of the HTML5 apps, opened with their config_data. */
	public static final Collection<Integer> EXTRA_DATA_HTML5_APP_TYPES = Collections.unmodifiableList(Arrays.asList(4, 5));
	
	public final int id;
	public final int extra_data_type;
	public final String short_name;
	/** JSON text. */
	public final String config_data;
	
	public IntegrationExtraData(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
		extra_data_type = o.getInt("extra_data_type");
		short_name = StringUtils.getStringOrDefault(o, "short_name", "");
		config_data = StringUtils.getStringOrDefault(o, "config_data", "");
	}
}
