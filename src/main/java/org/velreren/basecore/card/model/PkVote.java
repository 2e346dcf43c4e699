package org.velreren.basecore.card.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * PK 投票数据，来自 item 的 other.pk_vote_data。
 */
public class PkVote implements Serializable {

    private static final long serialVersionUID = 1L;

    public long mShowJoinUsersCount;
    public String mVoteId;
    public String mVcId;
    public String mVoteTitle;
    public int mStatus;
    public boolean mIsJoined;
    public long showJoinTimes;
    public List<PkVoteOptions> mOptionses = new ArrayList<>();

    public static class PkVoteOptions implements Serializable {

        private static final long serialVersionUID = 1L;

        public String oid;
        public String text;
        public int showNum;
        public int userJoinTimes;
    }
}
