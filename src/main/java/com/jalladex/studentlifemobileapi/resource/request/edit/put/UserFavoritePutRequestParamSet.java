package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

import java.util.List;

/**
 * PUT /user_favorite/ with {"action": "reorder", "user_favorite_ids": [...]}: puts the current user's favourites in the
 * given order (rank = position); the answer (200) is the JSON array of his favourites in their new order.
 */
public class UserFavoritePutRequestParamSet extends AbstractPutRequestParamSet<UserFavorite> {
	
	public static final String ACTION_REORDER = "reorder";
	
	private final HTTPRequestEditStringParam action = new HTTPRequestEditStringParam("action");
	private final HTTPRequestEditArrayParam user_favorite_ids = new HTTPRequestEditArrayParam("user_favorite_ids");
	
	public UserFavoritePutRequestParamSet(@NonNull List<Integer> userFavoriteIds) {
		this.action.setValue(ACTION_REORDER);
		this.user_favorite_ids.setValue(new PrimitiveObjectsArray(userFavoriteIds));
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(action);
		bodyParamsList.add(user_favorite_ids);
	}
}
