package com.jalladex.controller.service.settings;

/** Listens to the app's settings (SettingsManager). */
public interface SettingsListener {
}
