/*
 * Data holder for a poll: title, options, timing, creator, join count and status, the users who
 * joined, and per-option counts.
 */
package org.velreren.android.corejar.model;

import java.util.ArrayList;

public class Vote {

    public String title;
    public String _id;
    public ArrayList<String> options;
    public String endTime;
    public String uname;
    public ArrayList<VoteUser> voteUserJoins;
    public String voteCreateTime;
    public String voteID;
    public String voteJoinCount;
    public String opType;
    public String uid;
    /**
     * Whether the current user has already voted.
     */
    public boolean joined;
    public String voteUrl;
    /**
     * Per-option counts are held as untyped objects.
     */
    public ArrayList<Object> optionSelectedCounts;

    /**
     * One participant's display info, with the poll id and the uids that joined.
     */
    public static class VoteUser {
        public String uname;
        public String avatar;
        public ArrayList<String> joinedUids;
        public String uid;
        public String profileUrl;
        public String voteID;

    }
}
