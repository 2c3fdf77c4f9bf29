/*
 * Edits the first stored curriculum before login, setting its academic status and giving it extra
 * info with one department and one major with a concentration. It then opens the user's own
 * profile, taps the first curriculum and reads the detail list through its adapter. Each item is a
 * Pair of label and value, joined as "label: value", so the whole list is compared in order,
 * including the rows built from the extra info.
 */
package com.jalladex.view.page.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.page.myprofile.MyProfilePage;
import com.oohlala.neumann.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 53: a curriculum of the user's own profile, with its extra info, shown read-only. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class CurriculumDetailsPageTest {
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	@Test
	public void theOwnProfileOpensACurriculumWithItsDetails() throws Exception {
		app = AppHost.start(null);
		// Edited before login, so the profile loads the changed record.
		JSONObject curriculum = app.standIn.list("user_curriculum").get(0);
		// The empty concentrations of the department add nothing, while the major's single
		// concentration is expected as "Biology(Genetics)"; status "U" is expected as
		// "Undergraduate".
		curriculum.put("academic_status", "U").put("extra_info", new JSONObject()
				.put("departments", new JSONArray().put(new JSONObject().put("name", "Life sciences").put("concentrations", new JSONArray())))
				.put("majors", new JSONArray().put(new JSONObject().put("name", "Biology").put("concentrations", new JSONArray().put("Genetics")))));
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2500);
		
		AppController controller = app.activity.get().getController();
		controller.getMainView().openPage(new MyProfilePage(controller.getMainView()));
		app.settle(1500);
		ViewGroup curriculums = app.screen().findViewById(R.id.subpage_my_profile_curriculums_container);
		// The container's first child is a TextView titled with the degree, and clicking it opens
		// the details page.
		assertTrue(((TextView) curriculums.getChildAt(0)).getText().toString().equals("Bachelor of Science"));
		curriculums.getChildAt(0).performClick();
		app.settle(1000);
		assertTrue(controller.getMainView().getPagesContainer().getTopPage() instanceof CurriculumDetailsPage);
		ListView details = app.screen().findViewById(R.id.subpage_curriculum_details_textview);
		List<String> rows = new ArrayList<>();
		// Read from the adapter rather than from child views, so rows outside the visible area are
		// counted too.
		for (int i = 0; i < details.getAdapter().getCount(); i++) {
			Pair<?, ?> row = (Pair<?, ?>) details.getAdapter().getItem(i);
			rows.add(row.getFirst() + ": " + row.getSecond());
		}
		// The expected order is fixed: faculty, degree, program, departments, majors, type,
		// academic status, year of study.
		assertEquals(Arrays.asList("Faculty: Faculty of Science", "Degree: Bachelor of Science", "Program: Biology", "Departments: Life sciences",
				"Majors: Biology(Genetics)", "Type: Primary", "Academic status: Undergraduate", "Year of study: 2"), rows);
		assertTrue(app.texts().containsAll(Arrays.asList("Faculty of Science", "Bachelor of Science")));
	}
}
