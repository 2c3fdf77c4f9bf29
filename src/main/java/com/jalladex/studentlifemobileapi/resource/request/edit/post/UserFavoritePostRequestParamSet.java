/*
 * Turns a list of (obj_type, obj_id) pairs into one array param. The constructor builds one JSON
 * object per pair, collects them in a PrimitiveObjectsArray and sets that array as the only body
 * param.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.utils.tuple.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * POST /user_favorite/: adds favourites to the current user's, given as (obj_type, obj_id) pairs, sent as
 * "user_favorites": [{"obj_type": .., "obj_id": ..}, ...]; the answer (201) is the JSON array of the favourites created.
 */
public class UserFavoritePostRequestParamSet extends AbstractPostRequestParamSet<UserFavorite> {
	
	private final HTTPRequestEditArrayParam user_favorites = new HTTPRequestEditArrayParam("user_favorites");
	
	public UserFavoritePostRequestParamSet(@NonNull List<Pair<Integer, Integer>> favoriteKeys) {
		// An empty input list gives an empty array, which is still set as the value.
		PrimitiveObjectsArray value = new PrimitiveObjectsArray();
		for (Pair<Integer, Integer> favoriteKey : favoriteKeys) {
			// When building an entry throws JSONException, the exception is printed and that pair
			// is skipped while the loop goes on. The array can then hold fewer entries than the
			// input list.
			try {
				JSONObject entry = new JSONObject();
				entry.put("obj_type", favoriteKey.getFirst());
				// The pair's first value is written as obj_type and its second as obj_id. For
				// example, (3, 42) becomes {"obj_type": 3, "obj_id": 42}.
				entry.put("obj_id", favoriteKey.getSecond());
				value.addJSONObject(entry);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		user_favorites.setValue(value);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		// The single array param makes up the whole body.
		bodyParamsList.add(user_favorites);
	}
}
