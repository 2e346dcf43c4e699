package org.velreren.video.module.download.exbean;

/**
 * A download as a feedback report lists it. The lettered fields carry the same data as the named
 * ones for the reports that use them: a name, b path, c key, d size, e progress, f status, g
 * needDel, h errorCode, i playRc, k bullet count.
 */
public class DownloadInfo {
    public String key;
    public String name;
    public String path;
    public long size;
    public float progress;
    public int status;
    public int needDel;
    public String errorCode;
    public long playRc;

    public String a;
    public String b;
    public String c;
    public long d;
    public float e;
    public int f;
    public int g;
    public String h;
    public long i;
    public String k;

    @Override
    public String toString() {
        return "DownloadInfo{key='" + key + "', name='" + name + "', path='" + path + "', size=" + size
                + ", progress=" + progress + ", status=" + status + ", needDel=" + needDel + ", errorCode='"
                + errorCode + "', playRc=" + playRc + ", a='" + a + "', b='" + b + "', c='" + c + "', d=" + d
                + ", e=" + e + ", f=" + f + ", g=" + g + ", h='" + h + "', i=" + i + ", k='" + k + "'}";
    }
}
