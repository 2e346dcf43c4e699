/*
 * Carries a list of QimoVideoListItem entries plus an ok flag and converts them to and from a
 * Parcel and a JSON string. parseData adds parsed items to the current list. toJson writes each
 * item as its own JSON string inside a videoList array. Only the list goes through the Parcel: the
 * Parcel constructor and writeToParcel both use the typed-list format with
 * QimoVideoListItem.CREATOR.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.qimo.businessdata.QimoVideoListItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QimoPushVideoListData extends QimoParcelable
{

    public static final Parcelable.Creator<QimoPushVideoListData> CREATOR = new Parcelable.Creator<QimoPushVideoListData>()
    {
        @Override
        public QimoPushVideoListData createFromParcel(Parcel source)
        {
            return new QimoPushVideoListData(source);
        }

        @Override
        public QimoPushVideoListData[] newArray(int size)
        {
            return new QimoPushVideoListData[size];
        }
    };

    /**
     * Starts empty so that readTypedList in the Parcel constructor and the appends in parseData
     * have a list to fill; the list constructor replaces it with the caller's list, which toJson
     * also accepts as null.
     */
    private List<QimoVideoListItem> videoList = new ArrayList<QimoVideoListItem>();

    private boolean ok;

    protected QimoPushVideoListData(Parcel in)
    {
        super();
        in.readTypedList(videoList, QimoVideoListItem.CREATOR);

    }

    public List<QimoVideoListItem> getVdieoList()
    {
        return videoList;

    }

    public boolean isOk()
    {
        return ok;
    }

    /**
     * Returns this, or null for empty input or unreadable JSON. For example, on a fresh instance
     * {"ok":true,"videoList":[a,b]} sets ok to true and adds two items in array order. Without a
     * videoList key the list stays as it was.
     */
    public QimoPushVideoListData parseData(String data)
    {
        if (StringUtils2.isEmpty(data))
        {
            return null;
        }
        JSONObject root = null;
        JSONArray list = new JSONArray();
        try
        {
            root = new JSONObject(data);
            if (root.has("ok"))
            {
                ok = root.getBoolean("ok");
            }
            if (root.has("videoList"))
            {
                list = root.getJSONArray("videoList");
            }
            // list is never null here: it starts as an empty array, and getJSONArray throws rather
            // than returning null.
            if (list != null)
            {
                for (int i = 0; i < list.length(); i++)
                {
                    // Each element is turned into text before fromJsonString, so both nested JSON
                    // objects and the quoted item strings that toJson writes are accepted.
                    Object json = list.get(i);
                    QimoVideoListItem item = new QimoVideoListItem();
                    item.fromJsonString(json.toString());
                    videoList.add(item);
                }
            }
            return this;
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public String toJson()
    {
        JSONArray list = new JSONArray();
        if (videoList != null)
        {
            for (QimoVideoListItem item : videoList)
            {
                list.put(item.toJsonString());
            }
        }
        JSONObject root = new JSONObject();
        try
        {
            // A null or empty list leaves out the videoList key entirely, and parseData then adds
            // nothing.
            if (list.length() > 0)
            {
                root.put("videoList", list);
            }
            root.put("ok", ok);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return root.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

        dest.writeTypedList(videoList);

    }

    public QimoPushVideoListData()
    {
        super();
    }

    public QimoPushVideoListData(boolean ok)
    {
        super();
        this.ok = ok;
    }

    public QimoPushVideoListData(List<QimoVideoListItem> videoList)
    {
        super();
        this.videoList = videoList;
    }

}
