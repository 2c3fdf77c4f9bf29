package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The current user's financial account data. */
public class UserFinance extends AbstractResource {
	
	public final double balance;
	public final String currency;
	/** When the balance is due (epoch seconds), -1 when not given. */
	public final long due_epoch;
	
	public UserFinance(@NonNull JSONObject o) throws JSONException {
		super(o);
		balance = o.optDouble("balance", 0);
		currency = StringUtils.getStringOrDefault(o, "currency", "");
		due_epoch = StringUtils.optLong(o, "due_epoch", -1L);
	}
}
