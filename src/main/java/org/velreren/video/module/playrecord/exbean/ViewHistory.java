/*
 * A viewing-history record made of public fields, sortable and keyed for the base cache. compareTo
 * orders records by addtime with the newest first. getID picks which identifier field keys the
 * record, based on the entity type and, for type 1 records, keyType. toDelete is the only private
 * state and is reached through its getter and setter.
 */
package org.velreren.video.module.playrecord.exbean;

import org.velreren.basecore.dbcache.BaseData;

public class ViewHistory implements Comparable<ViewHistory>,BaseData {
    /**
     * 实体表示的类型
     * */
    public static final int VIEW_TYPE_PLAY_RECORD = 1;
    public static final int VIEW_TYPE_COMMIC = 2;
    public static final int VIEW_TYPE_BOOK = 3;
    public static final int VIEW_TYPE_QIXIU = 4;
    public static final int VIEW_TYPE_GAME_LIVE = 5;
    /**
     * 标识当前ID是哪一种类型的剧集ID
     * */
    public static final int KEY_TYPE_ALBUM_ID=0;
    public static final int KEY_TYPE_TV_ID=1;

    /**频道来源
     * */
    public static final int KEY_TYPE_SOURCE_ID=2;


    /**新增知识付费的业务类型*/
    public static final int BUSINESS_TYPE_KNOWLEGE=3;
    public String tvId="";
    public String tvYear="";
    public String videoOrder="";
    public String videoName="";
    public String albumId="";
    public String videoId="";

    public String sourceName="";

    public String userId="";
    public int status;
    public String nextVideoUrl = "";
    public String nextTvid = "";
    public String _img = "";
    public String _sc = "";
    public String tvfcs = "";
    public int _pc = -1;
    public int t_pc = -1;
    public int _pc_next = -1;
    public int com = 1;
    public String pps_url = "";
    public String img220124="";
    public String img180236="";
    public String videoImageUrl="";
    public int isVR;
    public int is3D;
    public int allSet;
    public int end;
    public String ext;
    public long videoDuration;
    public long videoPlayTime;
    public int channelId;
    public int terminalId;
    /***频道类型*/
    public String ctype="";

    /**
     * A mark toggled through setToDelete; it is left out of toString.
     */
    private boolean toDelete = false;
    public int videoType = -1;
    public String sourceId="";

    public int playcontrol;
    //==添加了知识付费需要用到的一些字段===//
    //	业务类型
    public int businessType;
    public int isDolby;
    public int playMode;
    public int contentType;
    public int episodeType;
	/*
	* 实体类型，取值见VIEW_TYPE_*
	*/
    public int type = 1;//默认1
    public  String feedId="";//信息流ID
    public int syncAdd=-1;//是否同步到云端，默认-1
    public  String payMarkUrl= "";
    public String subjectId="";
    public String albumName="";
    public long addtime;
    public String shortTitle="";
    public int keyType;//用于区分是EntityUtils.getAlbumID或者EntityUtils.getTvID,以便于生成ID区分同一个视频的不同剧集(如果不区分id之间相同)
    public int isSeries;
    /**
     * Returns the other record's addtime minus this one's, cast to int. For example, if this
     * addtime is 100 and the other's is 200, the result is 100, which is positive, so this record
     * sorts after the other one. Larger addtime values therefore come first.
     */
    @Override
    public int compareTo(ViewHistory another) {
        /*
         * 按添加时间倒序排列
         * */
        if (another!=null){
            return (int)(another.addtime-addtime);
        }

        // A null argument compares as equal, so sorting does not move it relative to this record.
        return 0;
    }

    @Override
    public String getID() {
        String id;
        // Only type 1, VIEW_TYPE_PLAY_RECORD, looks at keyType. Every other type is keyed by tvId.
        if (type == 1) {
            switch (keyType) {
                case KEY_TYPE_TV_ID:
                    id = tvId;
                    break;
                case KEY_TYPE_SOURCE_ID:
                    id = sourceId;
                    break;
                case KEY_TYPE_ALBUM_ID:
                // A keyType outside 0 to 2 falls back to albumId, the same as KEY_TYPE_ALBUM_ID.
                default:
                    id = albumId;
                    break;
            }
        }else{
            id = tvId;
        }

        // String.valueOf turns a field that was set to null into the text "null" instead of
        // throwing. The fields start as "", so by default the key is an empty string rather than
        // null.
        return String.valueOf(id);
    }

    public boolean isToDelete() {
        return toDelete;
    }

    public void setToDelete(boolean toDelete) {
        this.toDelete = toDelete;
    }

    @Override
    public String toString() {
        return "ViewHistory{" +
                "type=" + type +
                ", keyType=" + keyType +
                ", videoType=" + videoType +
                ", albumId='" + albumId + '\'' +
                ", tvId='" + tvId + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", channelId=" + channelId +
                ", nextTvid='" + nextTvid + '\'' +
                ", albumName='" + albumName + '\'' +
                ", videoName='" + videoName + '\'' +
                ", shortTitle='" + shortTitle + '\'' +
                ", tvYear='" + tvYear + '\'' +
                ", videoOrder='" + videoOrder + '\'' +
                ", videoDuration=" + videoDuration +
                ", videoPlayTime=" + videoPlayTime +
                ", terminalId=" + terminalId +
                ", playcontrol='" + playcontrol + '\'' +
                ", businessType='" + businessType + '\'' +
                ", isDolby='" + isDolby + '\'' +
                ", playMode='" + playMode + '\'' +
                ", contentType='" + contentType + '\'' +
                ", episodeType='" + episodeType + '\'' +
                ", addtime=" + addtime +
                '}';
    }
}
