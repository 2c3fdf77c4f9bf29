/*
 * Checks how BrandingColors picks the primary and header colours from a school, a client and the
 * client's school groups, how category colours wrap around their resource array, and that a
 * logged-in session paints its header. The colour tests read back through AppColors what
 * applyBrandingColors stored, so each call replaces the result of the one before it.
 */
package com.jalladex;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.jalladex.androidutils.app.AppColors;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.view.page.PageSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The shadow reports Play services as available unless a test sets another code, as a device with
 * Play services would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class BrandingColorsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	
	/**
	 * Builds a client whose production group holds one school with the given colour and whose
	 * sandbox group holds two schools, so the sandbox flag changes how many schools there are to
	 * choose from.
	 */
	private static Client client(String ownColor, String prodSchoolColor) throws Exception {
		return new Client("{\"id\":1,\"name\":\"State\",\"branding_color\":\"" + ownColor + "\",\"logo_url\":\"\",\"school_groups\":["
				+ "{\"id\":1,\"is_sandbox\":false,\"schools\":[{\"name\":\"North\",\"branding_color\":\"" + prodSchoolColor + "\"}]},"
				+ "{\"id\":2,\"is_sandbox\":true,\"schools\":[{\"name\":\"Test\",\"branding_color\":\"#00FF00\"},{\"name\":\"Test 2\",\"branding_color\":\"#0000FF\"}]}]}");
	}
	
	@Test
	public void schoolColourComesFirstThenTheClientsUniqueSchoolThenTheClient() throws Exception {
		School school = new School("{\"id\":5,\"name\":\"North\",\"short_name\":\"N\",\"latitude\":0,\"longitude\":0,\"logo_url\":\"\",\"app_url_android\":\"\",\"branding_color\":\"#112233\"}");
		BrandingColors.applyBrandingColors(context, client("#AA0000", "#445566"), school, false);
		assertEquals(Color.parseColor("#112233"), AppColors.getPrimaryColor(context));
		assertEquals(Color.parseColor("#112233"), AppColors.getHeaderColor(context));
		
		// With no school and the sandbox schools left out, the client's single production school
		// supplies the colour.
		BrandingColors.applyBrandingColors(context, client("#AA0000", "#445566"), null, false);
		assertEquals("the one production school's colour", Color.parseColor("#445566"), AppColors.getPrimaryColor(context));
		
		BrandingColors.applyBrandingColors(context, client("#AA0000", "#445566"), null, true);
		assertEquals("two sandbox schools: the client's own colour", Color.parseColor("#AA0000"), AppColors.getPrimaryColor(context));
		
		// A client colour that cannot be parsed falls back to white.
		BrandingColors.applyBrandingColors(context, client("not a colour", "#445566"), null, true);
		assertEquals(Color.WHITE, AppColors.getPrimaryColor(context));
	}
	
	@Test
	public void categoryColoursGoRound() {
		int[] colors = context.getResources().getIntArray(com.oohlala.neumann.R.array.categories_colors);
		// The index wraps around the array: with n colours, index n + 1 gives the same colour as
		// index 1.
		assertEquals(colors[1], BrandingColors.getCategoryColor(context, colors.length + 1));
	}
	
	@Test
	public void afterLoginTheHeaderTakesTheClientsColour() throws Exception {
		// Starting from white makes sure the header colour checked below comes from the login, not
		// from what AppColors already held.
		AppColors.setColors(context, Color.WHITE, Color.WHITE);
		PageSession session = PageSession.logInAsAnn(null);
		try {
			ColorDrawable header = (ColorDrawable) session.topPage().getView().findViewById(com.oohlala.neumann.R.id.component_header_container).getBackground();
			assertEquals(Color.parseColor("#1E88E5"), header.getColor());
		}
		finally {
			session.stop();
		}
	}
}
