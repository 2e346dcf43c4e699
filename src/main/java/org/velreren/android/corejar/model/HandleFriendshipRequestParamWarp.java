package org.velreren.android.corejar.model;

/**
 * The parameters of a follow (add) or unfollow (del) request.
 */
public class HandleFriendshipRequestParamWarp {

    public String op;
    public String myuid;
    public String uids;
    public String types;
    public String dsc_tp;
    public String pos;
    public String openudid;
    public String ftype;
    public String source;
    public int show_type;
    public int sub_showtype;
}
