package com.dorvavex.voicekeyboard.model;

import com.app.media.moneitizing.model.Advertisement;

/**
 * The app's name for the advertisement that the ad-settings server answers; utils.PREF stores it.
 */
public class AdvertHandler extends Advertisement {
}
