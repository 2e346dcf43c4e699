/*
 * Carries an int result and a boolean result, set by whichever constructor is used, and moves them
 * through a Parcel or a JSON string. The Parcel constructor reads the int then the boolean,
 * matching writeToParcel. The JSON keys are the field names mBooleanResult and mIntResult in both
 * parseData and toJson.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.qimo.ParcelTool;
import org.json.JSONException;
import org.json.JSONObject;

public class QimoVariablesData1 extends QimoParcelable
{

    public static final Parcelable.Creator<QimoVariablesData1> CREATOR = new Parcelable.Creator<QimoVariablesData1>() {
        @Override
        public QimoVariablesData1 createFromParcel(Parcel source) {
            return new QimoVariablesData1(source);
        }

        @Override
        public QimoVariablesData1[] newArray(int size) {
            return new QimoVariablesData1[size];
        }
    };
    
    private boolean mBooleanResult;
    private int mIntResult;
    
    /**
     * The order (int, then boolean through ParcelTool) must stay the same as in writeToParcel.
     */
    protected QimoVariablesData1(Parcel in)
    {
        super();
        mIntResult = in.readInt();
        mBooleanResult = ParcelTool.readBooleanFromParcel(in);
    }
    
    public QimoVariablesData1() {
        super();
    }
    
    /**
     * The single-argument constructors set one value and leave the other at its default, false or
     * 0.
     */
    public QimoVariablesData1(int result)
    {
        super();
        mIntResult = result;
    }
    
    public QimoVariablesData1(boolean result, int result2)
    {
        super();
        mBooleanResult = result;
        mIntResult = result2;
    }

    public QimoVariablesData1(boolean result)
    {
        super();
        mBooleanResult = result;
    }
    
    public boolean getBooleanResult() {
        return mBooleanResult;
    }
    
    public int getIntResult() {
        return mIntResult;
    }

    /**
     * Returns this, or null for empty input, unreadable JSON or a value that cannot be converted.
     * A missing key keeps the current value; for example, {"mIntResult":3} on an instance built
     * with true gives 3 and true.
     */
    public QimoVariablesData1 parseData(String data)
    {
        if (StringUtils2.isEmpty(data))
        {
            return null;
        }
        JSONObject root = null;
        try
        {
            root = new JSONObject(data);
            if (root.has("mBooleanResult"))
            {
                mBooleanResult = root.getBoolean("mBooleanResult");
            }
            if (root.has("mIntResult"))
            {
                mIntResult = root.getInt("mIntResult");
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        
        return this;
    }

    public String toJson()
    {
        JSONObject root = new JSONObject();
        try
        {
            root.put("mBooleanResult", mBooleanResult);
            root.put("mIntResult", mIntResult);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return root.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes int before boolean to match the Parcel constructor.
        dest.writeInt(mIntResult);
        ParcelTool.writeBooleanToParcel(dest, mBooleanResult);
    }

}
