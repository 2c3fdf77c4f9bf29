/*
 * Accepts or rejects the incoming friend request from a given user through two chained server
 * calls. It first fetches the incoming requests for that user id, then sends an update for the
 * first request found. The optional callback receives false when no request comes back, and
 * otherwise the outcome of the update.
 */
package com.jalladex.view.page.profile;

import androidx.annotation.Nullable;

import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;

class FriendRequestHelper {
	
	/**
	 * Sets the {@link FriendRequest} to the intended state: accepted or rejected.
	 */
	static void setFriendRequestAccepted(AppController controller, int user_id, boolean accepted, @Nullable ResultCallback<Boolean> callback) {
		controller.getServerRequestController().fetchFriendRequestsIncoming(user_id, new GetRequestCallBack<ResourcesListResource<FriendRequest>>() {
			@Override
			protected void requestResult(ResourcesListResource<FriendRequest> requestedResource) {
				// A null response and an empty list are treated alike, and the update call is not
				// made.
				if (requestedResource == null || requestedResource.resourcesList.isEmpty()) {
					// We were unable to find the request for the specific user
					if (callback != null) {
						callback.result(false);
					}
				} else {
					// Only the first request in the list is updated if several are returned.
					int request_id = requestedResource.resourcesList.get(0).id;
					controller.getServerRequestController().putFriendRequest(request_id, accepted, new PutRequestCallBack<PlainTextResource>() {
						@Override
						public void requestResult(PlainTextResource result, int statusCode, String errorMessage) {
							if (callback != null) {
								// Any status other than 200 counts as failure, including other 2xx
								// codes.
								callback.result(statusCode == 200);
							}
						}
					});
				}
			}
		});
	}
}
