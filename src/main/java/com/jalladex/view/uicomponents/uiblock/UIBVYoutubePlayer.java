package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Hosts a {@link UIBYoutubePlayer} in a layout (the full-screen player page's). */
public class UIBVYoutubePlayer extends AbstractUIBV<UIBYoutubePlayer, UIBYoutubePlayer.Params> {
	
	public UIBVYoutubePlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs, UIBYoutubePlayer.class);
	}
	
	/** The system back button on the full-screen player: leaves the full screen, as the player's own button does. */
	public void onSystemBackButtonClicked() {
		getUIB().performFullScreenExit();
	}
}
