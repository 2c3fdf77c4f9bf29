/*
 * Shows an address row with the location icon, hidden when the address is null or empty. It builds
 * the geo URI that AbstractUIBInfoRowItem opens on a tap from the address and the optional
 * coordinates.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.utils.StringUtils;

/** An address; a tap shows the place on a map. */
public class UIBLocationString extends AbstractUIBInfoRowItem<UIBLocationString.Params> {
	
	UIBLocationString(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getIconResId() {
		return R.drawable.ic_location;
	}
	
	@Nullable
	@Override
	protected String getText(@NonNull Params params) {
		return params.locationString;
	}
	
	@Nullable
	@Override
	protected String getUri(@NonNull Params params) {
		// No address means no URI, so no tap handler is set for the row.
		if (StringUtils.isNullOrEmpty(params.locationString)) {
			return null;
		}
		// (0, 0) means the coordinates are unknown: the URI then asks the map to search the
		// address alone, as "geo:0,0?q=" followed by the encoded address.
		if (params.latitude == 0 && params.longitude == 0) {
			return "geo:0,0?q=" + Uri.encode(params.locationString);
		}
		// With known coordinates the point comes first and the address follows in brackets as its
		// label: 45.5 and -73.6 give "geo:45.5,-73.6?q=45.5,-73.6(" followed by the encoded
		// address and ")".
		String latLng = params.latitude + "," + params.longitude;
		return "geo:" + latLng + "?q=" + latLng + "(" + Uri.encode(params.locationString) + ")";
	}
	
	public static final class Params extends AbstractUIBParams<UIBLocationString> {
		
		@Nullable String locationString;
		double latitude;
		double longitude;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/** The address; null or empty hides the row. */
		public Params setLocationString(@Nullable String locationString) {
			this.locationString = locationString;
			return this;
		}
		
		/** Where the place is (0, 0: unknown, the map searches the address). */
		public Params setLatLng(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
			return this;
		}
	}
}
