package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** A friend request; id is the user who sent it. */
public class FriendRequest extends AbstractResource {
	
	public final int id;
	
	public FriendRequest(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
	}
}
