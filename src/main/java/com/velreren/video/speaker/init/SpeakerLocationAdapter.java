/*
 * Answers the player's location queries from the application context: GPS parts come from stored
 * preferences, and both safe location strings and their version come from SecureStrings.
 */
package com.velreren.video.speaker.init;

import app.player.bridge.LocationProvider;

import org.velreren.context.QyContext;

import player.module.AppPreferences;

import security2.SecureStrings;

class SpeakerLocationAdapter implements LocationProvider {
  @Override
  public String[] getLocation() {
    return AppPreferences.getGpsParts(QyContext.getAppContext());
  }

  @Override
  public String getLocationBDSafe() {
    return SecureStrings.getLegacyValue(QyContext.getAppContext());
  }

  @Override
  public String getLocationSafe() {
    return SecureStrings.getLegacyValueAlt(QyContext.getAppContext());
  }

  @Override
  public int getLocationSafeVer() {
    return SecureStrings.getVersion();
  }
}
