/*
 * Shows a filtered set of campus places both as map markers and as list rows. loadItems fetches
 * all categories and places together, keeps those the CampusPoiListConfig accepts, stores them in
 * places and returns them to the list; showPlacesOnMap draws from that field. The map loads
 * asynchronously, so drawing is tried both when the map becomes ready and after each load, and
 * whichever of the two comes last draws the markers. kill destroys the MapView that the page
 * created.
 */
package com.jalladex.view.page.map;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.controller.service.location.LocationListener;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The campus places its config selects, on a map (drawn by the device's map renderer, with the user's position) above
 * their list; a tap opens the place's own map page.
 */
public class CampusPoiListPage extends ItemListPage<CampusPOI> {
	
	/**
	 * Camera zoom level used when centring on the first place.
	 */
	private static final float ZOOM = 16;
	
	@NonNull
	private final CampusPoiListConfig config;
	@Nullable
	private MapView mapView = null;
	@Nullable
	private GoogleMap map = null;
	/**
	 * Replaced, not changed in place, on each load; read by showPlacesOnMap on the UI thread.
	 */
	@NonNull
	private List<CampusPOI> places = new ArrayList<>();
	
	public CampusPoiListPage(@NonNull MainView mainView, @NonNull CampusPoiListConfig config) {
		this(mainView, config, R.string.campus_map);
	}
	
	CampusPoiListPage(@NonNull MainView mainView, @NonNull CampusPoiListConfig config, @StringRes int titleResId) {
		super(mainView, titleResId, AnalyticsContext.CAMPUS_MAP);
		this.config = config;
	}
	
	@Override
	protected void initComponents(View view) {
		super.initComponents(view);
		final FrameLayout mapContainer = view.findViewById(R.id.subpage_item_list_map_container);
		mapContainer.setVisibility(View.VISIBLE);
		mapView = new MapView(controller.getMainActivity());
		// A MapView created in code must get lifecycle calls from its owner; here it is created
		// and resumed at once, and destroyed in kill.
		mapView.onCreate(null);
		mapView.onResume();
		mapContainer.addView(mapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap readyMap) {
				map = readyMap;
				// the map shows the user's position itself: the page needs no more of the location
				addLocationListener(new LocationListener() {
					@Override
					public void onLocationChanged(@NonNull android.location.Location location) {
					}
				}, readyMap);
				// Covers the case where the places were loaded before the map was ready.
				showPlacesOnMap();
			}
		});
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull final ResultCallback<List<CampusPOI>> callback) {
		controller.getServerRequestController().fetchCampusPoiCategoriesAndPois(new ResultCallback<Pair<List<CampusPOICategory>, List<CampusPOI>>>() {
			@Override
			public void result(@Nullable Pair<List<CampusPOICategory>, List<CampusPOI>> categoriesAndPlaces) {
				if (categoriesAndPlaces == null) {
					callback.result(null);
					return;
				}
				final List<CampusPOI> shown = new ArrayList<>();
				for (CampusPOI place : categoriesAndPlaces.getSecond()) {
					// Finds the place's category by id. When several categories share that id, the
					// last one in the list wins; when none matches, the config gets null.
					CampusPOICategory category = null;
					for (CampusPOICategory candidate : categoriesAndPlaces.getFirst()) {
						category = candidate.id == place.category_id ? candidate : category;
					}
					if (config.accepts(category, place)) {
						shown.add(place);
					}
				}
				// Stored before the UI post, so the Runnable draws the new list.
				places = shown;
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showPlacesOnMap();
					}
				});
				// The list gets the filtered places even when the map is not ready yet.
				callback.result(shown);
			}
		});
	}
	
	/** Marks the places on the map, centred on the first one (UI thread; once the map is ready). */
	private void showPlacesOnMap() {
		// Before the map is ready nothing is drawn; onMapReady calls this again.
		if (map == null) {
			return;
		}
		// Clears earlier markers, so a reload does not duplicate them.
		map.clear();
		for (CampusPOI place : places) {
			map.addMarker(new MarkerOptions().position(new LatLng(place.latitude, place.longitude)).title(place.name));
		}
		if (!places.isEmpty()) {
			// Centres on the first place only; with an empty list the camera stays where it is.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(places.get(0).latitude, places.get(0).longitude), ZOOM));
		}
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull CampusPOI place) {
		return place.name;
	}
	
	@Nullable
	@Override
	protected String getItemDescription(@NonNull CampusPOI place) {
		return place.description;
	}
	
	@Override
	protected void openItem(@NonNull CampusPOI place) {
		openPage(new MapSubPage(mainView, new MapPageParams().setPoiId(place.id)));
	}
	
	@Override
	public void kill() {
		super.kill();
		if (mapView != null) {
			mapView.onDestroy();
		}
	}
}
