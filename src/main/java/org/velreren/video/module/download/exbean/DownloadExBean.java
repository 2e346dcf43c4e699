package org.velreren.video.module.download.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the download module or its answer, also across processes: the values and lists it
 * carries depend on the action. Only the plain values, the key list and the bundle cross a parcel.
 */
public class DownloadExBean extends ModuleBean implements Parcelable {
    public int iValue;
    public long lValue;
    public String sValue1;
    public String sValue2;
    public Bundle bundle;
    public Context mContext;
    public Object mObj;
    public IBinder mBinder;
    public ParamBean mParamBean;
    public DownloadObject mVideoObj;
    public List<DownloadObject> mVideoList;
    public List<DownloadEpisode> mBList;
    public List<String> mDownloadKeyList;
    public List<DownloadInfo> mFeedbackList;
    public List<DownloadFileObjForCube> mFileObjectList;
    public List<BaseViewHolder> mSSDList;
    public Map<String, Object> mVideoCache;
    public AutoEntity mAutoEnitity;
    public List<AutoEntity> mAutoEnitityList;

    public DownloadExBean() {
    }

    public DownloadExBean(int action) {
        mAction = action;
    }

    protected DownloadExBean(Parcel in) {
        super(in);
        iValue = in.readInt();
        lValue = in.readLong();
        sValue1 = in.readString();
        sValue2 = in.readString();
        bundle = in.readBundle(getClass().getClassLoader());
        mDownloadKeyList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(iValue);
        dest.writeLong(lValue);
        dest.writeString(sValue1);
        dest.writeString(sValue2);
        dest.writeBundle(bundle);
        dest.writeStringList(mDownloadKeyList == null ? new ArrayList<String>() : mDownloadKeyList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadExBean> CREATOR = new Creator<DownloadExBean>() {
        @Override
        public DownloadExBean createFromParcel(Parcel source) {
            return new DownloadExBean(source);
        }

        @Override
        public DownloadExBean[] newArray(int size) {
            return new DownloadExBean[size];
        }
    };
}
