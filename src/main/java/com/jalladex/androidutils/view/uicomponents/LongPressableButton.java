/*
 * A Button that registers its own long-click listener and forwards long presses to an optional
 * listener. The button itself reports nothing while that listener is unset.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A button that acts only once it has been held down for a long press. */
public class LongPressableButton extends Button {
	public interface OnLongPressAchievedListener {
		void onLongPressAchieved();
	}
	
	@Nullable
	private OnLongPressAchievedListener onLongPressAchievedListener;
	
	public LongPressableButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The listener is read once into a local variable. When none is set, the method
				// returns false, so the long click is not consumed and the framework's default
				// handling goes on.
				OnLongPressAchievedListener listener = onLongPressAchievedListener;
				if (listener == null) return false;
				listener.onLongPressAchieved();
				return true;
			}
		});
	}
	
	public void setOnLongPressAchievedListener(@Nullable OnLongPressAchievedListener listener) {
		this.onLongPressAchievedListener = listener;
	}
}
