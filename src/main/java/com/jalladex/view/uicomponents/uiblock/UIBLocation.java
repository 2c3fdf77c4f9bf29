package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.oohlala.neumann.R;
import com.jalladex.controller.AppController;

/**
 * A small map centred on a place, with a marker; a tap shows the place in the map app. Hidden while the place is
 * unknown (0, 0). The page kills it with {@link #kill} when the page is killed.
 */
public class UIBLocation extends AbstractUIB<UIBLocation.Params> {
	
	private static final float ZOOM = 16;
	
	private FrameLayout mapContainer;
	@Nullable
	private MapView mapView;
	
	UIBLocation(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_location;
	}
	
	@Override
	protected void initView(View view) {
		mapContainer = (FrameLayout) view.findViewById(R.id.component_ui_block_location_map_container);
		setVisible(false);
	}
	
	/** Shows the place (locationString names it in the map app; may be null); (0, 0) hides the block. */
	public void setLocationInfo(@NonNull final AppController controller, @Nullable final String locationString, final double latitude, final double longitude) {
		if (latitude == 0 && longitude == 0) {
			setVisible(false);
			return;
		}
		setVisible(true);
		final LatLng position = new LatLng(latitude, longitude);
		if (mapView == null) {
			mapView = new MapView(context, new GoogleMapOptions().liteMode(true).mapToolbarEnabled(false));
			mapView.onCreate(null);
			mapContainer.addView(mapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map) {
				map.clear();
				map.addMarker(new MarkerOptions().position(position).title(locationString));
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
				map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng latLng) {
						openMapApp(controller, locationString, latitude, longitude);
					}
				});
			}
		});
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMapApp(controller, locationString, latitude, longitude);
			}
		});
	}
	
	private static void openMapApp(@NonNull AppController controller, @Nullable String locationString, double latitude, double longitude) {
		String latLng = latitude + "," + longitude;
		controller.openURL("geo:" + latLng + "?q=" + latLng + (locationString == null ? "" : "(" + android.net.Uri.encode(locationString) + ")"));
	}
	
	/** Releases the block's map (a page calls it from its kill()). */
	public static void kill(@Nullable UIBLocation block) {
		if (block == null || block.mapView == null) {
			return;
		}
		block.mapView.onDestroy();
		block.mapContainer.removeView(block.mapView);
		block.mapView = null;
	}
	
	public static final class Params extends AbstractUIBParams<UIBLocation> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
