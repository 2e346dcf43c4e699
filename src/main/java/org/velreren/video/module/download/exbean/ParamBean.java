package org.velreren.video.module.download.exbean;

/**
 * The parameters of an add-download request. The named fields are read by addDownloadTaskFromParam;
 * the lettered fields by the SDK and transfer requests, in this meaning: a albumId, b tvId, c
 * albumImgUrl, d title, e saveName, f bitrate (channel id for a transfer), g variety catalog name,
 * h albumType, i episodeCategory, j specialLevel, k userCookie, l videoRank, m isDownloadTrailers,
 * n videoNo, o isSeries, p fileName, q file directory, r fileSize, s download file key.
 */
public class ParamBean {
    public String albumId;
    public String tvId;
    public String albumImgUrl;
    public String title;
    public String saveName;
    public String varietyCatelogName;
    public String userCookie;
    public String videoRank;
    public String videoNo;
    public int bitrate;
    public int albumType;
    public int episodeCategory;
    public int specialLevel;
    public int isDownloadTrailers;

    public String aid;
    public String tvid;
    public String _v;
    public String fileDir;
    public String fileName;
    public String imgUrl;
    public String subTitle;
    public String clm;
    public int cid;
    public long fileSize;
    public DownloadObject.DisplayType displayType;
    public int iValue;

    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public String g;
    public int h;
    public int i;
    public int j;
    public String k;
    public String l;
    public int m;
    public String n;
    public int o;
    public String p;
    public String q;
    public long r;
    public String s;
}
