package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;

/** GET of the current user's favourites (option client_requested_reorder: whether the user ordered them himself). */
public class UserFavoriteGetRequestParamSet extends AbstractGetRequestParamSet<UserFavorite> {
	
	public UserFavoriteGetRequestParamSet() {
	}
}
