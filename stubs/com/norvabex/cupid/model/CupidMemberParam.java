// Stand-in for the ad engine's member status: the user's VIP flag, ids and extra JSON.
package com.norvabex.cupid.model;

public class CupidMemberParam {
    public final short vipFlag;
    public final String first;
    public final String second;
    public final String extraJson;

    /** A member status without extra JSON. */
    public CupidMemberParam(short vipFlag, String first, String second) {
        this(vipFlag, first, second, "");
    }

    public CupidMemberParam(short vipFlag, String first, String second, String extraJson) {
        this.vipFlag = vipFlag;
        this.first = first;
        this.second = second;
        this.extraJson = extraJson;
    }
}
