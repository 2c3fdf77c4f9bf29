/*
 * Tests the photo dialog helper on the home page after login. openHomePage can register a fake
 * activity for the image-capture intent in the shadow package manager, and that registration
 * decides whether the dialog offers the camera. showDialog asks for pictures under request id 7
 * and collects every returned bitmap in pictures. Results are fed back through the shadow
 * activity's receiveResult, using the recorded request intent. galleryPicks also registers PNG
 * bytes under a content URI so the app can read the picked image. The tests check the button
 * layout, the no-camera warning and its bypass, and that a result for request id 8 never reaches
 * the helper.
 */
package com.jalladex.view.page.subpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.page.BasePage;
import com.oohlala.neumann.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The photo dialog helper on the home page: the camera or the gallery, and the picture back to the page that asked.
 * The camera and gallery apps are the device's: the test hands the activity their result as the device would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class PhotoDialogHelperTest {
	private AppHost app;
	/**
	 * Filled by the callback given to showDialog, so its size counts deliveries across every
	 * dialog shown in one test.
	 */
	private final List<Bitmap> pictures = new ArrayList<>();
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private MainActivity activity() {
		return app.activity.get();
	}
	
	/** Logs in and, on the home page, makes a helper that asks for pictures with the dialog id 7. */
	private PhotoDialogHelper openHomePage(boolean withCameraApp) throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		// Without this registration nothing in the package manager resolves the capture intent.
		// The filter carries CATEGORY_DEFAULT because implicit intents started by an activity only
		// match filters that declare it.
		if (withCameraApp) {
			ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
			shadowOf(activity().getPackageManager()).addActivityIfNotPresent(camera);
			IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(activity().getPackageManager()).addIntentFilterForActivity(camera, capture);
		}
		// The top page right after login is the home page, and the helper is bound to it as the
		// page that asked.
		BasePage home = activity().getController().getMainView().getPagesContainer().getTopPage();
		return new PhotoDialogHelper(activity().getController().getMainView(), home);
	}
	
	private AlertDialog showDialog(PhotoDialogHelper helper, boolean bypassWarningMessages) throws InterruptedException {
		// Settling lets the dialog appear before getLatestDialog reads it.
		helper.showDialog(new ViewUtils.DialogBuilder(activity()).setTitle(R.string.picture), 7, bypassWarningMessages, pictures::add);
		app.settle(300);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
	
	private static void writePng(OutputStream out, int width, int height) throws Exception {
		try (OutputStream stream = out) {
			// try-with-resources closes the stream it is given. For the camera test's
			// FileOutputStream this completes the file before the result is sent. ImageIO encodes
			// the PNG on the plain JVM.
			ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", stream);
		}
	}
	
	/** The gallery app: the user picks a picture of that size, which the media store serves. */
	private void galleryPicks(ShadowActivity.IntentForResult request, int width, int height) throws Exception {
		// Putting the width in the URI gives each picture size its own URI.
		Uri picture = Uri.parse("content://media/external/images/media/" + width);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		writePng(png, width, height);
		shadowOf(activity().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		// Answering with request.intent lets the shadow match the request code the activity
		// recorded, so the app routes the result as it would a real gallery's.
		shadowOf(activity()).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
		app.settle(1000);
	}
	
	@Test
	public void thePhotoTakenWithTheCameraComesBackToTheHelperAndNotAnotherRequestsPicture() throws Exception {
		PhotoDialogHelper helper = openHomePage(true);
		AlertDialog dialog = showDialog(helper, false);
		// When a camera app exists no warning is shown: the camera takes the positive button and
		// the gallery the negative one.
		assertTrue(TextUtils.isEmpty(shadowOf(dialog).getMessage()));
		assertEquals(activity().getString(R.string.photo_dialog_camera), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(activity().getString(R.string.photo_dialog_gallery), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle(300);
		ShadowActivity.IntentForResult capture = shadowOf(activity()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// the camera app writes the photo where it was asked to, and says it is done
		// (through the app's file provider, whose "files" path is the app's external Files/ folder)
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("files", output.getPathSegments().get(0));
		// A 40 by 30 image, so the width check can tell this delivery from the 20-pixel gallery
		// picture later.
		writePng(new FileOutputStream(new File(activity().getExternalFilesDir(null), "Files/" + output.getLastPathSegment())), 40, 30);
		// The capture result has no data intent, so the app must read the photo from the output
		// file it asked for.
		shadowOf(activity()).receiveResult(capture.intent, Activity.RESULT_OK, null);
		app.settle(1000);
		assertEquals(1, pictures.size());
		assertEquals(40, pictures.get(0).getWidth());
		
		// another page's request for a picture
		activity().startImagePicker(8, false);
		galleryPicks(shadowOf(activity()).getNextStartedActivityForResult(), 20, 20);
		assertEquals(1, pictures.size());
	}
	
	@Test
	public void withoutACameraAppOnlyTheGalleryIsOfferedWithAWarningUnlessBypassed() throws Exception {
		PhotoDialogHelper helper = openHomePage(false);
		AlertDialog dialog = showDialog(helper, false);
		// Without a camera the warning becomes the message, the gallery moves to the positive
		// slot, and the negative button is hidden.
		assertEquals(activity().getString(R.string.photo_dialog_no_camera), shadowOf(dialog).getMessage().toString());
		assertEquals(activity().getString(R.string.photo_dialog_gallery), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle(300);
		ShadowActivity.IntentForResult pick = shadowOf(activity()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		galleryPicks(pick, 24, 16);
		assertEquals(1, pictures.size());
		assertEquals(24, pictures.get(0).getWidth());
		
		// With bypassWarningMessages set to true, the no-camera message is left out.
		assertTrue(TextUtils.isEmpty(shadowOf(showDialog(helper, true)).getMessage()));
		
		// a dialog that has only a cancel button puts the gallery in the free positive slot
		helper.showDialog(new ViewUtils.DialogBuilder(activity()).setNegativeButton(R.string.cancel), 7, true, pictures::add);
		app.settle(300);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity().getString(R.string.photo_dialog_gallery), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(activity().getString(R.string.cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}
}
