package com.jalladex.controller.mainactivity.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.mainactivity.listeners.ActivityListener;

/** Something to tell the activity's listeners; the ActionQueue holds it until the activity is resumed. */
public interface PendingAction {
	
	/** Tells one listener. */
	void deliverTo(@NonNull ActivityListener listener);
	
	/** A picture the activity got back: requestCode is the picture type asked for (1 cover, 2 profile picture, ...). */
	class ActivityResult implements PendingAction {
		@Nullable
		public final Intent intent;
		@Nullable
		public final Bitmap bitmap;
		public final int requestCode;
		
		public ActivityResult(@Nullable Intent intent, @Nullable Bitmap bitmap, int requestCode) {
			this.intent = intent;
			this.bitmap = bitmap;
			this.requestCode = requestCode;
		}
		
		/** The data of the result intent (a picked file), or null. */
		@Nullable
		public Uri getUri() {
			return intent == null ? null : intent.getData();
		}
		
		@Override
		public void deliverTo(@NonNull ActivityListener listener) {
			listener.onActivityResult(this);
		}
	}
}
