/*
 * Carries a string result and a boolean result and moves them through a Parcel or a JSON string.
 * Every public constructor sets both fields, using "" and false where a value is not passed. The
 * Parcel constructor reads the string then the boolean, matching writeToParcel. The JSON keys are
 * the field names mStringResult and mBooleanResult.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.qimo.ParcelTool;
import org.json.JSONException;
import org.json.JSONObject;

public class QimoVariablesData2 extends QimoParcelable
{

    public static final Parcelable.Creator<QimoVariablesData2> CREATOR = new Parcelable.Creator<QimoVariablesData2>() {
        @Override
        public QimoVariablesData2 createFromParcel(Parcel source) {
            return new QimoVariablesData2(source);
        }

        @Override
        public QimoVariablesData2[] newArray(int size) {
            return new QimoVariablesData2[size];
        }
    };
    
    private boolean mBooleanResult;
    private String mStringResult;
    
    /**
     * The order (string, then boolean through ParcelTool) must stay the same as in writeToParcel.
     */
    protected QimoVariablesData2(Parcel in)
    {
        super();
        mStringResult = in.readString();
        mBooleanResult = ParcelTool.readBooleanFromParcel(in);
    }
    
    public QimoVariablesData2() {
        super();
        mStringResult = "";
        mBooleanResult = false;
    }
    
    /**
     * mStringResult is null here only if null is passed in, since the other constructors use "".
     */
    public QimoVariablesData2(String result)
    {
        super();
        mStringResult = result;
        mBooleanResult = false;
    }
    
    public QimoVariablesData2(String result, boolean result2)
    {
        super();
        mBooleanResult = result2;
        mStringResult = result;
    }

    public QimoVariablesData2(boolean result)
    {
        super();
        mBooleanResult = result;
        mStringResult = "";
    }
    
    public boolean getBooleanResult() {
        return mBooleanResult;
    }
    
    public String getStringResult() {
        return mStringResult;
    }

    /**
     * Returns this, or null for empty input, unreadable JSON or a non-boolean mBooleanResult. A
     * missing key keeps the current value; for example, {"mStringResult":"x"} on a fresh instance
     * gives "x" and false.
     */
    public QimoVariablesData2 parseData(String data)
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
            if (root.has("mStringResult"))
            {
                mStringResult = root.getString("mStringResult");
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        
        return this;
    }

    /**
     * A null mStringResult is left out of the output, because Android's JSONObject.put removes the
     * key for a null value.
     */
    public String toJson()
    {
        JSONObject root = new JSONObject();
        try
        {
            root.put("mStringResult", mStringResult);
            root.put("mBooleanResult", mBooleanResult);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return root.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mStringResult);
        ParcelTool.writeBooleanToParcel(dest, mBooleanResult);
    }

}
