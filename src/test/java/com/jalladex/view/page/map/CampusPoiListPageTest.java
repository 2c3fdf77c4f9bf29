/*
 * Logs in through PageSession and opens two map list pages: a CampusPoiListPage whose config
 * selects category 1, then a DiningPoiListPage. It checks that each lists only its own places,
 * that the first has a visible map container with exactly one child, and that tapping a dining
 * place opens a MapSubPage showing that place's description alone.
 */
package com.jalladex.view.page.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.view.page.PageSession;
import com.oohlala.neumann.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The map pages: the places their config selects, listed under the map, and a place's own map page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class CampusPoiListPageTest {
	private PageSession session;
	
	@After
	public void stop() {
		if (session != null) session.stop();
	}
	
	@Test
	public void mapPagesListTheirPlacesAndOpenOneOnItsOwnMap() throws Exception {
		session = PageSession.logInAsAnn(null);
		// The config limits the list to category 1, so a place from another category must not
		// appear.
		session.open(new CampusPoiListPage(session.mainView(), new CampusPoiListConfig().setCategoryIds(Arrays.asList(1))));
		List<String> buildings = session.app.texts();
		assertTrue(buildings.contains("Main Library") && !buildings.contains("Union Cafeteria"));
		View map = session.topPage().getView().findViewById(R.id.subpage_item_list_map_container);
		assertTrue(map.getVisibility() == View.VISIBLE && ((ViewGroup) map).getChildCount() == 1);
		
		session.open(new DiningPoiListPage(session.mainView()));
		List<String> dining = session.app.texts();
		assertTrue(dining.contains("Union Cafeteria") && !dining.contains("Main Library"));
		// Clicks the place by its shown text; the page then on top must be the place's own map
		// page.
		session.click("Union Cafeteria");
		assertTrue(session.topPage() instanceof MapSubPage);
		assertTrue(session.app.texts().contains("Hot meals and vegetarian options."));
		assertFalse(session.app.texts().contains("Main Library"));
	}
}
