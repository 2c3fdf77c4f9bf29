package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;

/** DELETE /user_favorite/{id}: removes one of the current user's favourites; success is 204. */
public class UserFavoriteDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<UserFavorite> {
	
	public UserFavoriteDeleteRequestParamSet(int user_favorite_id) {
		super(user_favorite_id);
	}
}
