package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A push message, as the push-message interface gives it.
 */
public class PushMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    public String whole_message;
    public String av;
    public String verCon;
    public String fc;
    public String loc;
    public String source;
    public String bubble;
    public String ad_url;
    public String albumId;
    public String tvId;
    public String pimg;
    public String pimg2;
    public int et;
    public int at;
    public int pos;
    public int dtm;
    public int style;
    public int np;
    public int sat;
    public int fromType;
    public int fromSubType;
    public long group_id;
    public long ad_id;
    public Msg msg = new Msg();
    public Ticket ticket = new Ticket();
    public PushAlbum pushAlbum = new PushAlbum();
    public List<Fav> favs = new ArrayList<>();
    public Game game;
    public Vip vip;
    public PushMsgActionNotice notice;
    public PushDynamic mPushDynamic;

    /** The text of the message. */
    public static class Msg implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String title;
        public String content;
        public String exinfo;
        public int badge;
    }

    /** A ticket (coupon) the message carries. */
    public static class Ticket implements Serializable {
        private static final long serialVersionUID = 1L;

        public int style;
        public long mid;
        public long cid;
        public String url;
        public String poster;
        public String subContent;
        public String fromType;
        public String fromSubType;
    }

    /** The album the message is about. */
    public static class PushAlbum implements Serializable {
        private static final long serialVersionUID = 1L;

        public String _id;
        public String ctype;
        public String _t;
        public String _img;
        public String _da;
        public String _dn;
        public String _ma;
        public String _sc;
        public String clm;
        public String cn_year;
        public String desc;
        public String fst_time;
        public String qiyi_year;
        public String tag;
        public String tvfcs;
        public String year;
        public int _cid;
        public int _dl;
        public int _pc;
        public int _tvs;
        public int _vt;
        public int p_s;
    }

    /** An update of a favourite. */
    public static class Fav implements Serializable {
        private static final long serialVersionUID = 1L;

        public String albumId;
        public String a_ps;
        public int _pc;
        public int ctype;
        public int total_tv_sets;
        public int updated_tv_sets;
    }

    /** A game the message promotes. */
    public static class Game implements Serializable {
        private static final long serialVersionUID = 1L;

        public long gid;
        public String name;
        public String gicon;
        public String gver;
        public String dlink;
        public String pacname;
        public int download;
    }

    /** A membership offer. */
    public static class Vip implements Serializable {
        private static final long serialVersionUID = 1L;

        public String pid;
        public String serviceCode;
        public String sourceCode;
    }

    /** A dynamic (feed) message. */
    public static class PushDynamic implements Serializable {
        private static final long serialVersionUID = 1L;

        public String uid;
        public List<String> related_albums;
        public List<related_user> related_users;
        public List<related_video> related_videos;
    }

    /** A user of a dynamic. */
    public static class related_user implements Serializable {
        private static final long serialVersionUID = 1L;

        public String uid;
        public String nickname;
        public String icon;
    }

    /** A video of a dynamic. */
    public static class related_video implements Serializable {
        private static final long serialVersionUID = 1L;

        public String tvId;
        public String videoName;
        public String videoPic;
        public String videoUrl;
        public String albumName;
        public String allSets;
        public String cid;
        public String duration;
        public String order;
        public String sourceName;
        public String tvYear;
    }
}
