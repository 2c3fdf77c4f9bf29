/*
 * Reads one choice or input of a form block from JSON and orders a block's contents for display.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Comparator;

/** A choice (or input) of a form block; blocks show them by rank. */
public class FormBlockContent extends AbstractResource.AbstractSubResource {
	
	/**
	 * Orders by rank ascending, then by id on equal ranks: (rank 1, id 9) precedes (rank 2, id 3),
	 * and (rank 2, id 4) precedes (rank 2, id 7). It returns 0 only when rank and id both match,
	 * and comparing with < cannot overflow as subtraction could.
	 */
	public static final Comparator<FormBlockContent> RANK_COMPARATOR = new Comparator<FormBlockContent>() {
		@Override
		public int compare(FormBlockContent lhs, FormBlockContent rhs) {
			return lhs.rank != rhs.rank ? (lhs.rank < rhs.rank ? -1 : 1) : (lhs.id < rhs.id ? -1 : (lhs.id == rhs.id ? 0 : 1));
		}
	};
	
	public final int id;
	public final int rank;
	public final String hint_text;
	/** The choice's label. */
	public final String text;
	
	public FormBlockContent(@NonNull JSONObject o) throws JSONException {
		super(o);
		// id is required, so getInt throws JSONException when it is missing or not a number; rank
		// defaults to 0.
		id = o.getInt("id");
		rank = StringUtils.getInt(o, "rank", 0);
		hint_text = StringUtils.getStringOrDefault(o, "hint_text", "");
		text = StringUtils.getStringOrDefault(o, "text", "");
	}
}
