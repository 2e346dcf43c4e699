/*
 * Records one download task for a native library: its URLs, destination, byte progress, error
 * code, status and options. A Parcel round trip carries every field. The JSON form covers only the
 * URLs, path, file name, sizes, error code and status, so the JSON constructor takes the source as
 * an argument and leaves downloadConfig null. Status is stored in JSON as the enum ordinal and
 * read back through parseStatus.
 */
package org.velreren.video.nativelib.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

public class LibraryDownloadObj implements Parcelable, Serializable {

  public Serializable source;

  public String url;
  public String downloadUrl;
  public String downloadPath;
  public String fileName;
  public long totalSize = 0L;
  public long downloadedSize = 0L;

  public String errorCode;

  public DownloadConfig downloadConfig;

  public DownloadStatus status;

  static enum DownloadStatus {
    DOWNLOAD_DEFAULT,
    DOWNLOAD_WAITING,
    DOWNLOADING,
    DOWNLOAD_PAUSED,
    DOWNLOAD_FINISH
  }

  /**
   * The cases follow the declaration order of DownloadStatus, so reordering the enum would change
   * how saved values decode. An unknown number such as 7 or -1 falls back to DOWNLOAD_DEFAULT.
   */
  private static DownloadStatus parseStatus(int i) {
    switch (i) {
      case 1:
        return DownloadStatus.DOWNLOAD_WAITING;
      case 2:
        return DownloadStatus.DOWNLOADING;
      case 3:
        return DownloadStatus.DOWNLOAD_PAUSED;
      case 4:
        return DownloadStatus.DOWNLOAD_FINISH;
      case 0:
      default:
        return DownloadStatus.DOWNLOAD_DEFAULT;
    }
  }

  public static Creator<LibraryDownloadObj> CREATOR = new Creator<LibraryDownloadObj>() {
    @Override
    public LibraryDownloadObj createFromParcel(Parcel source) {
      return new LibraryDownloadObj(source);
    }

    @Override
    public LibraryDownloadObj[] newArray(int size) {
      return new LibraryDownloadObj[size];
    }
  };

  public JSONObject toJson() {
    JSONObject jo = new JSONObject();
    try {
      jo.put("url", url);
      jo.put("downloadUrl", downloadUrl);
      jo.put("downloadPath", downloadPath);
      jo.put("fileName", fileName);
      jo.put("totalSize", totalSize);
      jo.put("downloadedSize", downloadedSize);
      jo.put("errorCode", errorCode);
      // A null status is written as 0, which parseStatus reads back as DOWNLOAD_DEFAULT.
      jo.put("status", status != null ? status.ordinal() : 0);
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
    dest.writeSerializable(source);
    dest.writeString(url);
    dest.writeString(downloadUrl);
    dest.writeString(downloadPath);
    dest.writeString(fileName);
    dest.writeLong(totalSize);
    dest.writeLong(downloadedSize);
    dest.writeString(errorCode);
    // source and status go in as Java-serialized values and downloadConfig as a nested parcelable;
    // the Parcel constructor must read them in this same order.
    dest.writeSerializable(status);
    dest.writeParcelable(downloadConfig, 0);
  }

  private LibraryDownloadObj(Parcel in) {
    source = in.readSerializable();
    url = in.readString();
    downloadUrl = in.readString();
    downloadPath = in.readString();
    fileName = in.readString();
    totalSize = in.readLong();
    downloadedSize = in.readLong();
    errorCode = in.readString();
    status = (DownloadStatus) in.readSerializable();
    // DownloadConfig's class loader is passed so the nested parcelable can be instantiated.
    downloadConfig = in.readParcelable(DownloadConfig.class.getClassLoader());
  }

  public LibraryDownloadObj(SoSource soSource, JSONObject obj) {
    source = soSource;
    // Missing keys give empty strings and zero numbers, so a sparse object yields a task with zero
    // sizes and status DOWNLOAD_DEFAULT.
    url = obj.optString("url");
    downloadUrl = obj.optString("downloadUrl");
    downloadPath = obj.optString("downloadPath");
    fileName = obj.optString("fileName");
    totalSize = obj.optLong("totalSize");
    downloadedSize = obj.optLong("downloadedSize");
    errorCode = obj.optString("errorCode");
    status = parseStatus(obj.optInt("status"));
  }
}
