/*
 * Holds one player error as business and type numbers, a details string, and optional extend_info
 * and desc. Values are copied from either of two player error types or set through setters.
 * getVirtualErrorCode joins business, type and details into the dash-separated code that
 * PlayErrorMessageMgr splits apart again. The two negative business constants mark custom errors,
 * which isCustomError tests for.
 */
package org.teldetix.video.data;

import androidx.annotation.NonNull;

import com.norvabex.player.mctoplayer.MctoPlayerError;

public class PlayerErrorV2
{
    public static final int BUSINESS_CUSTOM_ERROR                      = -100;
    public static final int BUSINESS_CUSTOM_CONCURRENT_ERROR            = -200;

    private int business;
    private int type;
    private String details;
    private String extend_info;
    private String desc;

    /**
     * Only business is set; type stays 0 and all strings stay null.
     */
    public static PlayerErrorV2 createCustomError()
    {
        PlayerErrorV2 error = new PlayerErrorV2();
        error.business = BUSINESS_CUSTOM_ERROR;

        return error;
    }

    public PlayerErrorV2()
    {

    }

    /**
     * Copies extend_info but leaves desc null.
     */
    public PlayerErrorV2(@NonNull MctoPlayerError error)
    {
        this.business = error.business;
        this.type = error.type;
        this.details = error.details;
        this.extend_info = error.extend_info;
    }

    /** The same error as the player's other V2 error type carries it. */
    public PlayerErrorV2(@NonNull app.player2.PlayerError2 error)
    {
        // Copies desc but leaves extend_info null, the reverse of the other constructor.
        this.business = error.getBusiness();
        this.type = error.getType();
        this.details = error.getDetails();
        this.desc = error.getDesc();
    }

    public boolean isCustomError()
    {
        return business == BUSINESS_CUSTOM_ERROR || business == BUSINESS_CUSTOM_CONCURRENT_ERROR;
    }

    public void setBusiness(int business)
    {
        this.business = business;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setDetails(String details)
    {
        this.details = details;
    }

    public void setExtend_info(String extend_info)
    {
        this.extend_info = extend_info;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public int getBusiness()
    {
        return business;
    }

    public int getType()
    {
        return type;
    }

    public String getDetails()
    {
        return details;
    }

    public String getExtend_info()
    {
        return extend_info;
    }

    public String getDesc()
    {
        return desc;
    }

    /**
     * Business 1, type 2 and details "3-4" give "1-2-3-4", which a limit-3 split turns back into
     * the same three parts; null details appear as "null".
     */
    public String getVirtualErrorCode()
    {
        return business + "-" + type + "-" + details;
    }

    @Override
    public String toString()
    {
        return "PlayerErrorV2{" +
                "business = " + business +
                ", type = '" + type +
                '\'' +
                ", details = " + details +
                ", extend_info = '" + extend_info +
                '\'' +
                ", desc = '" + desc +
                '\'' +
                '}';
    }
}
