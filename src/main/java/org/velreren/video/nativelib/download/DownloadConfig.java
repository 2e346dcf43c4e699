/*
 * Holds the options for one download: priority, retry limit, resume and mobile-network permission,
 * queue jumping, manual start and verification settings. It crosses process boundaries through
 * Parcel or as a JSON snapshot. writeToParcel and the private Parcel constructor must keep the
 * same field order, because the parcel stores values by position, without names.
 */
package org.velreren.video.nativelib.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadConfig implements Parcelable, Serializable {
  public int priority = 0;
  public int maxRetry = 1;
  public boolean needResume = true;
  public boolean allowInMobile = false;
  public boolean supportJumpQueue = false;
  public boolean isManual = false;
  public boolean needVerify = false;
  public int verifyWay;
  public String verifyKey;

  public static Creator<DownloadConfig> CREATOR = new Creator<DownloadConfig>() {
    @Override
    public DownloadConfig createFromParcel(Parcel source) {
      return new DownloadConfig(source);
    }

    @Override
    public DownloadConfig[] newArray(int size) {
      return new DownloadConfig[size];
    }
  };

  /**
   * Puts one key per field; a JSONException is only printed, so the caller gets whatever keys were
   * added before it was thrown.
   */
  public JSONObject toJson() {
    JSONObject jo = new JSONObject();
    try {
      jo.put("priority", priority);
      jo.put("maxRetry", maxRetry);
      jo.put("needResume", needResume);
      jo.put("allowInMobile", allowInMobile);
      jo.put("supportJumpQueue", supportJumpQueue);
      jo.put("isManual", isManual);
      jo.put("needVerify", needVerify);
      jo.put("verifyWay", verifyWay);
      jo.put("verifyKey", verifyKey);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jo;
  }

  @Override
  public String toString() {
    return toJson().toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(priority);
    dest.writeInt(maxRetry);
    // Booleans travel as ints, 1 for true and 0 for false; the reader treats any value above 0 as
    // true.
    dest.writeInt(needResume ? 1 : 0);
    dest.writeInt(allowInMobile ? 1 : 0);
    dest.writeInt(supportJumpQueue ? 1 : 0);
    dest.writeInt(isManual ? 1 : 0);
    dest.writeInt(needVerify ? 1 : 0);
    dest.writeInt(verifyWay);
    dest.writeString(verifyKey);
  }

  /**
   * This is the only declared constructor, so instances come only through CREATOR; it reads the
   * values back in exactly the order writeToParcel wrote them.
   */
  private DownloadConfig(Parcel in) {
    priority = in.readInt();
    maxRetry = in.readInt();
    needResume = in.readInt() > 0;
    allowInMobile = in.readInt() > 0;
    supportJumpQueue = in.readInt() > 0;
    isManual = in.readInt() > 0;
    needVerify = in.readInt() > 0;
    verifyWay = in.readInt();
    verifyKey = in.readString();
  }
}
