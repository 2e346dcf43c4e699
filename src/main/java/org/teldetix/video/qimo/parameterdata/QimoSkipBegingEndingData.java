/*
 * Holds two flags, yes and ok, and moves them through a Parcel or a JSON string. The Parcel
 * constructor reads yes then ok in the same order writeToParcel writes them, and parseData reads
 * the same two keys toJson writes.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.qimo.ParcelTool;
import org.json.JSONException;
import org.json.JSONObject;

public class QimoSkipBegingEndingData extends QimoParcelable
{
    public static final Parcelable.Creator<QimoSkipBegingEndingData> CREATOR = new Parcelable.Creator<QimoSkipBegingEndingData>()
    {
        @Override
        public QimoSkipBegingEndingData createFromParcel(Parcel source)
        {
            return new QimoSkipBegingEndingData(source);
        }

        @Override
        public QimoSkipBegingEndingData[] newArray(int size)
        {
            return new QimoSkipBegingEndingData[size];
        }
    };

    private boolean yes;
    private boolean ok;

    protected QimoSkipBegingEndingData(Parcel in)
    {
        super();
        yes = ParcelTool.readBooleanFromParcel(in);
        ok = ParcelTool.readBooleanFromParcel(in);
    }

    public boolean isOk()
    {
        return ok;
    }

    public boolean isYes()
    {
        return yes;
    }

    /**
     * Returns this, or null for empty input, unreadable JSON or a value that is not a boolean. A
     * missing key keeps the current value; for example, {"yes":true} on a fresh instance gives yes
     * true and ok false.
     */
    public QimoSkipBegingEndingData parseData(String data)
    {
        if (StringUtils2.isEmpty(data))
        {
            return null;
        }
        JSONObject root = null;
        try
        {
            root = new JSONObject(data);
            if (root.has("ok"))
            {
                ok = root.getBoolean("ok");
            }
            if (root.has("yes"))
            {
                yes = root.getBoolean("yes");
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
        JSONObject root = new JSONObject();
        try
        {
            root.put("yes", yes);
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
        ParcelTool.writeBooleanToParcel(dest, yes);
        ParcelTool.writeBooleanToParcel(dest, ok);
    }

    public QimoSkipBegingEndingData()
    {
        super();
    }

    /**
     * Takes yes first and ok second, the same order as the Parcel layout.
     */
    public QimoSkipBegingEndingData(boolean yes, boolean ok)
    {
        super();
        this.ok = ok;
        this.yes = yes;
    }

}
