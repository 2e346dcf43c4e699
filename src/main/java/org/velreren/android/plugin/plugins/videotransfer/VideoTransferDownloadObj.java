/*
 * Carries one video-transfer task between processes as a Parcelable. Callers fill it through init
 * or by setting fields directly. writeToParcel flattens every field in a fixed order, and CREATOR
 * rebuilds the object through the Parcel constructor, which reads that same order back.
 */
package org.velreren.android.plugin.plugins.videotransfer;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoTransferDownloadObj implements Parcelable {
	public String aid;// 专辑id
	public String tid;// ctg
	public String fileDir;// 文件存放目录
	public String fileName;// 文件存放文件名
	public String filePath;// 文件下载后的地址
	public String downloadKey;// 下载用的key
	public String imgUrl;
	public String title;
	/**
	 * Defaults to empty, so an instance built with the no-argument constructor writes an empty
	 * subtitle rather than null.
	 */
	public String subTitle = "";
	public int length;
	public int cid;
	public String clm;
	public String vid;
	public int displayType;// 显示区域
	public int clicked;
	
	public VideoTransferDownloadObj() {
		
	}
	
	/**
	 * Reads must follow writeToParcel exactly, field by field and type by type. Inserting or
	 * moving a field in only one of the two shifts every later value.
	 */
	public VideoTransferDownloadObj(Parcel in) {
		aid = in.readString();
		tid = in.readString();
		fileDir = in.readString();
		fileName = in.readString();
		filePath = in.readString();
		downloadKey = in.readString();
		imgUrl = in.readString();
		title = in.readString();
		subTitle = in.readString();
		length = in.readInt();
		cid = in.readInt();
		clm = in.readString();
		vid = in.readString();
		displayType = in.readInt();
		clicked = in.readInt();
	}
	
	/**
	 * Sets every field except filePath and downloadKey, and returns this so the call can be
	 * chained after the constructor.
	 */
	public VideoTransferDownloadObj init(String aid, String tid, String fileDir, String fileName, String imgUrl, String title, String subTitle, int length,
			int cid, String clm, String vid, int displayType, int clicked) {
		this.aid = aid;
		this.tid = tid;
		this.fileDir = fileDir;
		this.fileName = fileName;
		this.imgUrl = imgUrl;
		this.title = title;
		this.subTitle = subTitle;
		this.length = length;
		this.cid = cid;
		this.clm = clm;
		this.vid = vid;
		this.displayType = displayType;
		this.clicked = clicked;
		return this;
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(aid);
		dest.writeString(tid);
		dest.writeString(fileDir);
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeString(downloadKey);
		dest.writeString(imgUrl);
		dest.writeString(title);
		dest.writeString(subTitle);
		dest.writeInt(length);
		dest.writeInt(cid);
		dest.writeString(clm);
		dest.writeString(vid);
		dest.writeInt(displayType);
		dest.writeInt(clicked);
	}
	
	public final static Parcelable.Creator<VideoTransferDownloadObj> CREATOR = new Parcelable.Creator<VideoTransferDownloadObj>() {
		
		@Override
		public VideoTransferDownloadObj[] newArray(int size) {
			return new VideoTransferDownloadObj[size];
		}
		
		@Override
		public VideoTransferDownloadObj createFromParcel(Parcel in) {
			return new VideoTransferDownloadObj(in);
		}
		
	};
	
}
