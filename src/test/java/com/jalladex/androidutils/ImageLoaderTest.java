/*
 * Checks ImageLoader with real bitmaps and a local HTTP server: loadBitmap downloads and decodes a
 * URL, setImage shows a bitmap, a drawable, nothing, or a resource reference, and loadImage works
 * when called off the main thread. Glide loads resource references asynchronously, so those tests
 * idle the main looper in a bounded loop until the view changes.
 */
package com.jalladex.androidutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Bitmap encode and decode real pixels, which the PNG round trip and
 * the pixel check rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	
	@Test
	public void loadsABitmapFromAUrl() throws Exception {
		// An 8 by 6 all-red bitmap, encoded to PNG, is what the server returns.
		Bitmap red = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system pick a free port, which is read back when building the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/red.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(png.toByteArray());
			}
		});
		server.start();
		ExecutorService worker = Executors.newSingleThreadExecutor();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/red.png";
			// loadBitmap is called from a worker thread and awaited with a timeout, so a hang
			// fails the test after 20 seconds instead of blocking it.
			Future<Bitmap> loaded = worker.submit(() -> ImageLoader.loadBitmap(activity, url, 8, 6));
			Bitmap bitmap = loaded.get(20, TimeUnit.SECONDS);
			assertNotNull(bitmap);
			assertEquals(8, bitmap.getWidth());
			// Pixel (3, 3) lies inside the 8 by 6 image, so red there shows that the decoded
			// pixels match what was served.
			assertEquals(Color.RED, bitmap.getPixel(3, 3));
			assertNull("resource references are not loaded as bitmaps", worker.submit(() -> ImageLoader.loadBitmap(activity, "R.12", 8, 6)).get(20, TimeUnit.SECONDS));
		}
		finally {
			worker.shutdown();
			server.stop(0);
		}
	}
	
	@Test
	public void showsAnImageSourceAndAResourceReference() throws Exception {
		ImageView view = new ImageView(activity);
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		ImageLoader.setImage(activity, view, new ImageLoader.ImageSource(bitmap));
		assertSame(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
		
		ColorDrawable drawable = new ColorDrawable(Color.BLUE);
		ImageLoader.setImage(activity, view, new ImageLoader.ImageSource(drawable));
		assertSame(drawable, view.getDrawable());
		
		ImageLoader.setImage(activity, view, null);
		// With a null source the view holds a BitmapDrawable without a bitmap.
		assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
		
		String reference = ImageLoader.getResourceReference(com.oohlala.neumann.R.drawable.transparent_background_with_gray_border);
		assertTrue(ImageLoader.isResourceReference(reference));
		ImageLoader.setImage(activity, view, new ImageLoader.ImageSource(reference));
		// The view keeps the empty BitmapDrawable from the null source until Glide delivers; the
		// loop allows up to 100 rounds of 50 ms, about five seconds.
		for (int i = 0; i < 100 && view.getDrawable() instanceof BitmapDrawable; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertFalse("Glide put the referenced shape in the view", view.getDrawable() instanceof BitmapDrawable);
	}
	
	@Test
	public void loadsAnImageAskedFromABackgroundThreadWithTheApplicationContext() throws Exception {
		ImageView view = new ImageView(activity);
		// Fixed 20 by 20 layout params give the view a known size to load into.
		view.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
		String reference = ImageLoader.getResourceReference(com.oohlala.neumann.R.drawable.transparent_background_with_gray_border);
		ExecutorService worker = Executors.newSingleThreadExecutor();
		try {
			worker.submit(() -> ImageLoader.loadImage(activity.getApplicationContext(), view, reference)).get(20, TimeUnit.SECONDS);
		}
		finally {
			worker.shutdown();
		}
		// Polls the main looper the same way until a drawable appears.
		for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertNotNull("Glide put the referenced shape in the view", view.getDrawable());
	}
}
