/*
 * Starts the app, logs in, and then feeds camera and gallery results back into the main activity
 * by way of Robolectric's activity-for-result shadows. A registered listener collects each result
 * the activity hands on. The campus API server's uploaded_image and user records then show what
 * was uploaded and what became the avatar. The camera picture arrives through a file the app
 * shares with the camera. The gallery picture is read from a content URI and passes through a crop
 * page before anything is delivered.
 */
package com.jalladex.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.mainactivity.actions.PendingAction;
import com.jalladex.controller.mainactivity.listeners.MainActivityListener;
import com.jalladex.view.page.crop.BitmapPage;
import com.oohlala.neumann.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Pictures from the device's camera and gallery, through MainActivity's result pipeline, uploaded as the user's pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class ServerRequestControllerTest {
	private AppHost app;
	/**
	 * This list is filled only by the listener added after login, so it holds the picture results
	 * alone.
	 */
	private final List<PendingAction.ActivityResult> delivered = new ArrayList<>();
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private MainActivity logIn() throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		// Two seconds lets the login reply arrive before the listener is attached and a capture
		// starts.
		app.settle(2000);
		app.activity.get().addListener(new MainActivityListener() {
			@Override
			public void onActivityResult(@NonNull PendingAction.ActivityResult result) {
				delivered.add(result);
			}
		});
		return app.activity.get();
	}
	
	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank RGB PNG; only its size matters, because the assertions look at dimensions alone.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
	
	private JSONObject ann() {
		// The first user record on the server is the one logged in here, so its avatar_url can be
		// compared with the upload.
		return app.standIn.list("user").get(0);
	}
	
	@Test
	public void aCameraPictureIsSubSampledAndBecomesTheProfilePicture() throws Exception {
		MainActivity activity = logIn();
		// Request code 2 comes back unchanged in the delivered result. With false the result is
		// delivered with no crop page, while the gallery test passes true and gets one.
		activity.startCameraCapture(2, false);
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera app writes its picture into the file shared with it (file_paths.xml: Files/ of the external files)
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture is 4100 px wide, wider than the 2048 px limit asserted below, so delivery at
		// all proves it was shrunk.
		Files.write(new File(activity.getExternalFilesDir(null), "Files/" + output.getLastPathSegment()).toPath(), png(4100, 300));
		// No data intent is returned, because the picture lives in the shared file rather than in
		// the result.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		app.settle(2000);
		
		assertEquals(1, delivered.size());
		assertEquals(2, delivered.get(0).requestCode);
		assertTrue("sub-sampled under 2048 px", delivered.get(0).bitmap.getWidth() <= 2048);
		JSONObject image = app.standIn.list("uploaded_image").get(0);
		assertEquals(2, image.getInt("file_type"));
		// Uploading sets the user's avatar to the very URL the server gave the image.
		assertEquals(image.getString("image_url"), ann().getString("avatar_url"));
	}
	
	@Test
	public void aGalleryPictureIsCroppedToItsCentredSquareThenBecomesTheProfilePicture() throws Exception {
		MainActivity activity = logIn();
		activity.startImagePicker(2, true);
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/42");
		// Registers the PNG bytes for the picked URI so that the app's content resolver reads them
		// when it opens the pick.
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(400, 300)));
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		app.settle(1000);
		
		assertTrue("the crop page shows first", activity.getController().getMainView().getPagesContainer().getTopPage() instanceof BitmapPage);
		// Nothing is delivered while the crop page is open; the result waits for the validate
		// button.
		assertTrue(delivered.isEmpty());
		app.screen().findViewById(R.id.header_validate_button).performClick();
		app.settle(2000);
		JSONObject image = app.standIn.list("uploaded_image").get(0);
		assertEquals(2, image.getInt("file_type"));
		// Reads the uploaded picture back over HTTP from the URL the server stored.
		BufferedImage uploaded = ImageIO.read(new URL(image.getString("image_url")));
		// The 400 by 300 source is cut to a square on its shorter side, so both sides are 300.
		assertEquals(300, uploaded.getWidth());
		assertEquals(300, uploaded.getHeight());
		assertEquals(image.getString("image_url"), ann().getString("avatar_url"));
	}
}
