/*
 * Base class for sources whose library files are already on the device.
 */
package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public abstract class LocalSoSource extends SoSource implements Parcelable {
  public LocalSoSource(JSONObject obj) {
    super(obj);
  }

  /**
   * Marks the restored source downloaded at once, through any subclass override; the JSON
   * constructor does not.
   */
  protected LocalSoSource(Parcel in) {
    super(in);
    markDownloaded("init state", null);
  }
}
