/*
 * Holds the values for a request that sends a chat message. The constructor sets the recipient,
 * the text and an optional image, and creates a random reference for the message.
 * fillListWithRequestEditParams passes the four params on in a fixed order.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;
import java.util.UUID;

/**
 * POST /user_chat_message/: a message of the current user to another user (to_user_id), a text and/or an uploaded
 * image, with a reference made on the device (message_ref_id); the answer (201) is the new message.
 */
public class UserChatMessagePostRequestParamSet extends AbstractPostRequestParamSet<UserChatMessage> {
	
	private final HTTPRequestEditIntegerParam to_user_id = new HTTPRequestEditIntegerParam("to_user_id");
	private final HTTPRequestEditStringParam message = new HTTPRequestEditStringParam("message");
	private final HTTPRequestEditStringParam image_url = new HTTPRequestEditStringParam("image_url");
	private final HTTPRequestEditStringParam message_ref_id = new HTTPRequestEditStringParam("message_ref_id");
	
	public UserChatMessagePostRequestParamSet(int to_user_id, @NonNull String message, @Nullable String image_url) {
		this.to_user_id.setValue(to_user_id);
		this.message.setValue(message);
		// A missing image becomes the empty string instead of null, so image_url always holds a
		// string.
		this.image_url.setValue(image_url == null ? "" : image_url);
		// Each construction makes a new random UUID, in the 36-character form with hyphens. Two
		// instances built for the same text therefore carry different references.
		this.message_ref_id.setValue(UUID.randomUUID().toString());
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		// All four params are listed, including image_url when it is the empty string.
		bodyParamsList.add(to_user_id);
		bodyParamsList.add(message);
		bodyParamsList.add(image_url);
		bodyParamsList.add(message_ref_id);
	}
}
