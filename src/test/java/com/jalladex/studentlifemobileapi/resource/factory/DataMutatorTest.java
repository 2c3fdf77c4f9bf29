/*
 * Installs a DataMutator on ResourceFactory, which keeps it as static state shared by every test,
 * and checks that its rules rewrite the JSON before Schools are built. The @After hook clears it
 * so other tests parse unchanged data.
 */
package com.jalladex.studentlifemobileapi.resource.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalladex.studentlifemobileapi.resource.School;

import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataMutatorTest {
	private static final String SCHOOLS = "[{\"id\":1,\"name\":\"North\",\"short_name\":\"N\",\"latitude\":0,\"longitude\":0,\"logo_url\":\"\",\"app_url_android\":\"\"},"
			+ "{\"id\":2,\"name\":\"South\",\"short_name\":\"S\",\"latitude\":0,\"longitude\":0,\"logo_url\":\"\",\"app_url_android\":\"\",\"branding_color\":\"#123456\"}]";
	
	@After
	public void noMutator() {
		ResourceFactory.setDataMutator(null);
	}
	
	@Test
	public void rulesChangeOnlyTheMatchingResourcesBeforeTheyAreBuilt() throws Exception {
		// The first rule matches only the School with id 1; the second names another resource and
		// leaves Schools alone, so South keeps its own #123456.
		ResourceFactory.setDataMutator(DataMutator.fromString("[{\"resource\":\"School\",\"match_filters\":{\"id\":1},\"target_changes\":{\"branding_color\":\"#FF0000\"}},"
				+ "{\"resource\":\"user_event\",\"target_changes\":{\"branding_color\":\"#00FF00\"}}]"));
		List<School> schools = ResourceFactory.createResourcesListFromJSON(School.class, new JSONArray(SCHOOLS));
		assertEquals("#FF0000", schools.get(0).branding_color);
		assertEquals("#123456", schools.get(1).branding_color);
		
		ResourceFactory.setDataMutator(DataMutator.fromString(""));
		// With the rules replaced, North's branding_color comes out null, as its JSON has none, so
		// the earlier rule no longer applies.
		assertNull(ResourceFactory.createResourcesListFromJSON(School.class, new JSONArray(SCHOOLS)).get(0).branding_color);
	}
}
