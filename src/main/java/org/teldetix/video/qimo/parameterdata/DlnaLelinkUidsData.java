/*
 * Holds a list of uid strings and moves it between JSON array text (via parseData and toJson) and
 * a Parcel. The list object is created once and never replaced. The constructors and parseData
 * fill it in place, and getLelinkUidList hands out that same live list.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DlnaLelinkUidsData extends QimoParcelable {

    private final List<String> mLelinkUidList = new ArrayList<>();

    public DlnaLelinkUidsData(final List<String> data) {
        mLelinkUidList.clear();
        // A null argument leaves the list empty rather than failing.
        if (data != null) {
            mLelinkUidList.addAll(data);
        }
    }

    public List<String> getLelinkUidList() {
        return mLelinkUidList;
    }

    /**
     * 解析Json数据，格式可参考本类toJson()的返回结果
     *
     * @param json json数据
     * @return 如果有结果, 返回本类实例; 如果失败, 返回null
     * @see #toJson()
     */
    public DlnaLelinkUidsData parseData(final String json) {
        // The list is cleared before any check, so empty or malformed input returns null with the
        // list already emptied. A failure inside the loop also leaves the entries added before it.
        mLelinkUidList.clear();

        if (StringUtils2.isEmpty(json)) {
            return null;
        }

        try {
            final JSONArray jsonArray = new JSONArray(json);
            final int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                final String uid = jsonArray.getString(i);
                mLelinkUidList.add(uid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return this;
    }

    /**
     * 将本类数据转换为json数据
     */
    public String toJson() {
        JSONArray jsonObject = null;
        try {
            jsonObject = new JSONArray(mLelinkUidList);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // For a list of "u1" and "u2" this gives ["u1","u2"]. If building the array throws, an
        // empty string is returned instead.
        return jsonObject == null ? "" : jsonObject.toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeStringList(mLelinkUidList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected DlnaLelinkUidsData(final Parcel in) {
        in.readStringList(mLelinkUidList);
    }

    public static final Parcelable.Creator<DlnaLelinkUidsData> CREATOR = new Parcelable.Creator<DlnaLelinkUidsData>() {
        @Override
        public DlnaLelinkUidsData createFromParcel(final Parcel source) {
            return new DlnaLelinkUidsData(source);
        }

        @Override
        public DlnaLelinkUidsData[] newArray(final int size) {
            return new DlnaLelinkUidsData[size];
        }
    };
}
