/*
 * Wraps a single string result and transfers it either as a Parcel or as a JSON object under the
 * key "result".
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class QimoStringData extends QimoParcelable
{

    public static final Parcelable.Creator<QimoStringData> CREATOR = new Parcelable.Creator<QimoStringData>() {
        @Override
        public QimoStringData createFromParcel(Parcel source) {
            return new QimoStringData(source);
        }

        @Override
        public QimoStringData[] newArray(int size) {
            return new QimoStringData[size];
        }
    };
    
    /**
     * Package-private and null after the no-argument constructor until parseData or the other
     * constructor sets it.
     */
    String mResult;
    
    protected QimoStringData(Parcel in)
    {
        super();
        mResult = in.readString();
    }
    
    public QimoStringData() {
        super();
    }
    
    public QimoStringData(String result)
    {
        super();
        mResult = result;
    }
    
    public String getResult() {
        return mResult;
    }

    /**
     * Returns this, or null for empty input or unreadable JSON. Without a "result" key mResult
     * keeps its current value; a non-string value such as 5 is stored in its string form "5".
     */
    public QimoStringData parseData(String data)
    {
        if (StringUtils2.isEmpty(data))
        {
            return null;
        }
        JSONObject root = null;
        try
        {
            root = new JSONObject(data);
            if (root.has("result"))
            {
                mResult = root.getString("result");
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        
        return this;
    }

    /**
     * A null mResult yields "{}", because Android's JSONObject.put removes the key for a null
     * value.
     */
    public String toJson()
    {
        JSONObject root = new JSONObject();
        try
        {
            root.put("result", mResult);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return root.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mResult);
    }

}
