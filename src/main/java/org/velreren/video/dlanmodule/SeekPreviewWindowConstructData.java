package org.velreren.video.dlanmodule;

import android.os.Parcel;

import org.teldetix.video.mode.PreviewImage;
import org.velreren.video.module.download.exbean.DownloadObject;

/** A seek-preview command that carries the preview images and, for a download, its object. */
public class SeekPreviewWindowConstructData extends SeekPreviewWindowBaseData {
    private final PreviewImage previewImage;
    private final DownloadObject downloadObject;

    public SeekPreviewWindowConstructData(int command, PreviewImage previewImage, DownloadObject downloadObject) {
        super(command);
        this.previewImage = previewImage;
        this.downloadObject = downloadObject;
    }

    protected SeekPreviewWindowConstructData(Parcel in) {
        super(in);
        previewImage = (PreviewImage) in.readSerializable();
        downloadObject = in.readParcelable(DownloadObject.class.getClassLoader());
    }

    public PreviewImage getPreviewImage() {
        return previewImage;
    }

    public DownloadObject getDownloadObject() {
        return downloadObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(previewImage);
        dest.writeParcelable(downloadObject, flags);
    }

    public static final Creator<SeekPreviewWindowConstructData> CREATOR = new Creator<SeekPreviewWindowConstructData>() {
        @Override
        public SeekPreviewWindowConstructData createFromParcel(Parcel source) {
            return new SeekPreviewWindowConstructData(source);
        }

        @Override
        public SeekPreviewWindowConstructData[] newArray(int size) {
            return new SeekPreviewWindowConstructData[size];
        }
    };
}
