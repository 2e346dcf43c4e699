/*
 * Builds a business exception message and turns its fields (serialized detail, level, module, tag)
 * into one string through QYExceptionUtils.serizlize. Setters return this so calls can be chained,
 * and the optional detail object is folded in only when serialize runs.
 */
package org.velreren.android.bizexception.biz;

import android.text.TextUtils;

import org.velreren.android.bizexception.utils.QYExceptionUtils;

public class QYExceptionBizMessage implements IQYExceptionBizSerializable
{
    protected String serializedDetail;
    /**
     * Level is kept as text and is "3" until setLevel replaces it.
     */
    protected String level = String.valueOf(3);
    protected String module;
    protected String tag;
    /**
     * Transient, so its content reaches the output only through serializedDetail.
     */
    private transient QYExceptionBizMessageDetail moreDetail;

    @Override
    public String serialize()
    {
        try
        {
            if (moreDetail != null)
            {
                String s = moreDetail.serialize();
                // An empty detail string leaves any earlier serializedDetail in place.
                if (!TextUtils.isEmpty(s))
                {
                    serializedDetail = s;
                }
            }
            return QYExceptionUtils.serizlize(this);
        }
        catch (Exception e)
        {
            // Any failure, whether in the detail or in the whole object, yields an empty string
            // instead of an exception.
            return "";
        }
    }

    public QYExceptionBizMessage setDetail(QYExceptionBizMessageDetail detail)
    {
        this.moreDetail = detail;
        return this;
    }

    public final QYExceptionBizMessage setLevel(int level)
    {
        this.level = String.valueOf(level);
        return this;
    }

    public QYExceptionBizMessage setModule(String module)
    {
        this.module = module;
        return this;
    }

    public QYExceptionBizMessage setTag(String tag)
    {
        this.tag = tag;
        return this;
    }
}
