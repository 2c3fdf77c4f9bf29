/*
 * Reads a postal address from JSON in which every part is optional: three address lines, city,
 * province, country and postal code.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A postal address of the user. */
public class UserPersonalAddress extends AbstractResource.AbstractSubResource {
	
	@Nullable public final String address_1;
	@Nullable public final String address_2;
	@Nullable public final String address_3;
	@Nullable public final String city;
	@Nullable public final String province;
	@Nullable public final String country;
	@Nullable public final String postal_code;
	
	public UserPersonalAddress(@NonNull JSONObject o) throws JSONException {
		super(o);
		// Each part is read with getOptionalString and stored as @Nullable, so any part may be
		// null independently of the others. A display must skip the null parts rather than assume
		// the address is complete.
		address_1 = StringUtils.getOptionalString(o, "address_1");
		address_2 = StringUtils.getOptionalString(o, "address_2");
		address_3 = StringUtils.getOptionalString(o, "address_3");
		city = StringUtils.getOptionalString(o, "city");
		province = StringUtils.getOptionalString(o, "province");
		country = StringUtils.getOptionalString(o, "country");
		postal_code = StringUtils.getOptionalString(o, "postal_code");
	}
}
