package com.jalladex.view.uicomponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.AppController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.utils.ResultCallback2;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.subpage.PhotoDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures attached to a message being written: a row of thumbnails. {@link #resumeUploads} asks for a picture
 * (camera or gallery) and uploads it, as does the add-picture tile shown (once set up) while more pictures may be
 * added; a tap on a thumbnail removes it. Hidden while it shows nothing.
 */
public class PicturesUploadsView extends LinearLayout {
	
	/** The picture type the photo dialog asks for (the activity hands the picture back under it). */
	private static final int PICTURE_TYPE = 5;
	/** The server's file type for a picture attached to a post or a comment. */
	private static final int UPLOAD_FILE_TYPE = 1;
	
	/** How the view behaves. */
	public static final class Options {
		boolean multipleUploadsEnabled = true;
		boolean compactLayout = false;
		
		/** Whether several pictures can be attached (else a new one replaces the one there). */
		public Options setMultipleUploadsEnabled(boolean multipleUploadsEnabled) {
			this.multipleUploadsEnabled = multipleUploadsEnabled;
			return this;
		}
		
		/** Small thumbnails, for a one-line comment footer. */
		public Options setCompactLayout(boolean compactLayout) {
			this.compactLayout = compactLayout;
			return this;
		}
	}
	
	/** One attached picture: uploading (url null) or uploaded. */
	private static final class Picture {
		@Nullable String url;
		@Nullable Bitmap bitmap;
	}
	
	@NonNull
	private final List<Picture> pictures = new ArrayList<>();
	@Nullable
	private AppController controller;
	@NonNull
	private Options options = new Options();
	@Nullable
	private PhotoDialogHelper photoDialogHelper;
	@Nullable
	private Runnable onStateChangedRunnable;
	
	public PicturesUploadsView(@NonNull Context context) {
		this(context, null);
	}
	
	public PicturesUploadsView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setVisibility(GONE);
	}
	
	/** Binds the view to the page whose message it is part of (the picked pictures come back through the page). */
	public void setup(@NonNull AppController controller, @NonNull BasePage page, @NonNull Options options) {
		this.controller = controller;
		this.options = options;
		this.photoDialogHelper = new PhotoDialogHelper(controller.getMainView(), page);
		refreshViews();
	}
	
	/** Run (on the UI thread) whenever a picture is added, uploaded or removed. */
	public void setOnStateChangedRunnable(@Nullable Runnable onStateChangedRunnable) {
		this.onStateChangedRunnable = onStateChangedRunnable;
	}
	
	/** Removes every picture. */
	public void reset() {
		pictures.clear();
		refreshViews();
	}
	
	/** Whether a picture is still being uploaded. */
	public boolean isUploading() {
		for (Picture picture : pictures) {
			if (picture.url == null) {
				return true;
			}
		}
		return false;
	}
	
	/** Whether the view is busy (a picture is being uploaded): the message cannot be sent yet. */
	public boolean isBusy() {
		return isUploading();
	}
	
	/** The urls of the uploaded pictures, in order. */
	@NonNull
	public List<String> getImagesUrls() {
		List<String> urls = new ArrayList<>();
		for (Picture picture : pictures) {
			if (picture.url != null) {
				urls.add(picture.url);
			}
		}
		return urls;
	}
	
	/** Shows pictures already uploaded (a message being edited). */
	public void setImagesUrls(@NonNull AppController controller, @NonNull List<String> imagesUrls) {
		this.controller = controller;
		pictures.clear();
		for (String url : imagesUrls) {
			Picture picture = new Picture();
			picture.url = url;
			pictures.add(picture);
		}
		refreshViews();
	}
	
	/** Asks for a new picture (camera or gallery) and uploads it. */
	public void resumeUploads(@NonNull MainActivity activity) {
		if (photoDialogHelper == null) {
			return;
		}
		photoDialogHelper.showDialog(new ViewUtils.DialogBuilder(activity).setTitle(R.string.add_picture), PICTURE_TYPE, true, new ResultCallback2<Bitmap>() {
			@Override
			public void result(@NonNull Bitmap bitmap) {
				upload(bitmap);
			}
		});
	}
	
	private void upload(@NonNull Bitmap bitmap) {
		final AppController controller = this.controller;
		if (controller == null) {
			return;
		}
		final Picture picture = new Picture();
		picture.bitmap = bitmap;
		post(new Runnable() {
			@Override
			public void run() {
				if (!options.multipleUploadsEnabled) {
					pictures.clear();
				}
				pictures.add(picture);
				refreshViews();
			}
		});
		controller.getServerRequestController().uploadImage(PICTURE_TYPE, bitmap, UPLOAD_FILE_TYPE, false, new PostRequestCallBack<UploadedImage>() {
			@Override
			protected void requestResult(@Nullable final UploadedImage image) {
				post(new Runnable() {
					@Override
					public void run() {
						if (image == null) {
							pictures.remove(picture);
							ViewUtils.showToast(getContext(), R.string.picture_upload_failed);
						}
						else {
							picture.url = image.image_url;
						}
						refreshViews();
					}
				});
			}
		});
	}
	
	private void refreshViews() {
		removeAllViews();
		int size = (int) ViewUtils.dpToPx(getContext(), options.compactLayout ? 48 : 96);
		int margin = (int) ViewUtils.dpToPx(getContext(), 4);
		for (final Picture picture : pictures) {
			WebImageView imageView = new WebImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (picture.url != null) {
				imageView.setImage(new ImageLoader.ImageSource(picture.url));
			}
			else {
				imageView.setImageBitmap(picture.bitmap);
				imageView.setAlpha(0.5f);
			}
			imageView.setContentDescription(getContext().getString(R.string.remove_picture));
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pictures.remove(picture);
					refreshViews();
				}
			});
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(margin, margin, margin, margin);
			addView(imageView, params);
		}
		if (photoDialogHelper != null && (options.multipleUploadsEnabled || pictures.isEmpty())) {
			TextView addTile = new TextView(getContext());
			addTile.setGravity(Gravity.CENTER);
			addTile.setText(R.string.add_picture);
			addTile.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					resumeUploads(controller.getMainActivity());
				}
			});
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(margin, margin, margin, margin);
			addView(addTile, params);
		}
		setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
		if (onStateChangedRunnable != null) {
			onStateChangedRunnable.run();
		}
	}
}
