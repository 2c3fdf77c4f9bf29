package com.jalladex.controller;

import androidx.annotation.NonNull;

import com.jalladex.core.AppCore;

/** A part of the app's controller: it reaches the AppController and the model, and is released when the controller closes. */
public abstract class BaseController {
	
	@NonNull
	protected final AppController appController;
	@NonNull
	protected final AppCore core;
	
	protected BaseController(@NonNull AppController appController, @NonNull AppCore core) {
		this.appController = appController;
		this.core = core;
	}
	
	/** Stops listening and lets go of what it holds; logout also closes the user's session. */
	abstract void release(boolean logout);
}
