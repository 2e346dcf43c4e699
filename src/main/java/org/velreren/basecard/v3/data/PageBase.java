/*
 * Page header data: names, paging fields, expiry time, layout name, styles, script and pingback
 * statistics. After parsing, the raw statistics map is turned into a PageStatistics object when
 * none was parsed directly. Marking the page as served from cache also adds a hit_cache entry to
 * the statistics ext map for pingbacks. The Parcel constructor and writeToParcel must keep the
 * same field order.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.velreren.baselib.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.http.IHttpRequestCacheTime;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.data.style.PageStyles;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;
import org.velreren.basecard.v3.parser.gson.KvMapToObjUtils;
import org.velreren.net.cache.ICacheable;

public class PageBase implements Parcelable, Serializable, IHttpRequestCacheTime, IStatisticsGetter.IPageStatisticsGetter, IAfterParser, IAfterParserCompat, ICacheable {
    private static final long serialVersionUID = 1L;
    /**
     * 存储的 layout name
     */
    private String layout_files;
    public String page_name;
    public String page_t;
    public String page_st;

    public Card title_bar;
    public int has_next;
    public int exp_time;
    public int disable_refresh;
    public String next_url;
    public List<Version> latest_layouts;
    public OnlineLayoutCheckData latest_dlayouts;
    public String barrage_switch;
    public String business;
    public PageStatistics pageStatistics;
    /**
     * Raw statistics map from the "statistics" JSON key. afterParser converts it into
     * pageStatistics when needed.
     */
    @SerializedName("statistics")
    public HashMap<String, Object> statisticsMap;
    private transient long cacheTimestamp;
    public PageStyles latest_styles;
    public Script script;
    /**
     * Set by callers through setPageNum; it is not parsed and not parcelled.
     */
    private transient int mPageNum;
    private transient boolean mFromCache;

    /**
     * Follows writeToParcel's order. Fields such as latest_dlayouts, barrage_switch, business, the
     * page number, the cache flag and the timestamp are not carried over, so they take defaults
     * after unparcelling.
     */
    protected PageBase(Parcel in) {
        page_name = in.readString();
        page_t = in.readString();
        page_st = in.readString();
        layout_files = in.readString();
        title_bar = in.readParcelable(Card.class.getClassLoader());
        disable_refresh = in.readInt();
        latest_layouts = in.createTypedArrayList(Version.CREATOR);
        exp_time = in.readInt();
        has_next = in.readInt();
        pageStatistics = in.readParcelable(PageStatistics.class.getClassLoader());
        //noinspection unchecked
        statisticsMap = in.readHashMap(HashMap.class.getClassLoader());
        next_url = in.readString();
        latest_styles = in.readParcelable(PageStyles.class.getClassLoader());
        script = in.readParcelable(Script.class.getClassLoader());
    }

    /**
     * Puts hit_cache = "2" into ext only when the key is missing, creating ext if needed, so a
     * value that came from the server is kept. Nothing happens without pageStatistics.
     */
    private void updateCacheFlagForPingback(){
        if(pageStatistics != null) {
            // 添加hit_cache
            boolean fixedWithInner = false;
            if(pageStatistics.ext == null) {
                pageStatistics.ext = new HashMap<>(1);
                fixedWithInner = true;
            } else {
                fixedWithInner = !pageStatistics.ext.containsKey("hit_cache");
            }
            if(fixedWithInner) {
                pageStatistics.ext.put("hit_cache", "2");
            }
        }
    }

    @Override
    public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }

    @Override
    public void afterParser(String key) {
        //pingback
        if (pageStatistics == null && statisticsMap != null) {
               pageStatistics = KvMapToObjUtils.convertToObjRecursively(statisticsMap, PageStatistics.class);
               if (pageStatistics != null) {
                   pageStatistics.trimStatisticsMap(statisticsMap);
               }
        }
    }

    public String getLayoutName() {
        return layout_files;
    }

    public PageBase() {
    }

    /**
     * When statistics exist, their rpage is returned even if it is null. Otherwise the result is
     * page_t and page_st joined by a dot, for example "home" and "rec" give "home.rec", or page_t
     * alone when page_st is empty.
     */
    public String getPageId() {
            if(pageStatistics != null) {
                return pageStatistics.rpage;
        }else if(!StringUtils.isEmpty(page_st)) {
                return page_t + "." + page_st;
            } else {
                return page_t;
            }
        }

    /**
     * 获取页面号
     */
    public int getPageNum() {
        return mPageNum;
    }

    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    @Override
    public PageStatistics getStatistics() {
        return pageStatistics;
    }

    @Override
    public Map<String, Object> getStatisticsMap() {
        return statisticsMap;
    }


    @Override
    public int getExpireTime() {
        return exp_time;
    }

    public boolean isFromCache() {
        return mFromCache;
    }

    /**
     * Only a true flag triggers the pingback mark. Setting it back to false does not remove a
     * hit_cache value already added.
     */
    @Override
    public void setFromCache(boolean fromCache) {
        mFromCache = fromCache;
        if(fromCache) {
            updateCacheFlagForPingback();
        }
    }

    @Override
    public long getCacheTimestamp() {
        return cacheTimestamp;
    }

    @Override
    public void setCacheTimestamp(long timestamp) {
        cacheTimestamp = timestamp;
    }

    /**
     * Only the value 1 counts as having a next page; 0, 2 or any other value gives false.
     */
    public boolean getHasNext() {
        return has_next == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor. The statistics map is written with writeMap, so its
     * values must be types that Parcel can write.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(page_name);
        parcel.writeString(page_t);
        parcel.writeString(page_st);
        parcel.writeString(layout_files);
        parcel.writeParcelable(title_bar, flags);
        parcel.writeInt(disable_refresh);
        parcel.writeTypedList(latest_layouts);
        parcel.writeInt(exp_time);
        parcel.writeInt(has_next);
        parcel.writeParcelable(pageStatistics, flags);
        parcel.writeMap(statisticsMap);
        parcel.writeString(next_url);
        parcel.writeParcelable(latest_styles, flags);
        parcel.writeParcelable(script, flags);
    }

    public final static Creator<PageBase> CREATOR = new Creator<PageBase>() {
        @Override
        public PageBase createFromParcel(Parcel source) {
            return new PageBase(source);
        }

        @Override
        public PageBase[] newArray(int size) {
            return new PageBase[size];
        }
    };


    @Override
    public String toString() {
        return "PageBase{" +
                "page_name='" + page_name + '\'' +
                ", page_t='" + page_t + '\'' +
                ", page_st='" + page_st + '\'' +
                ", layout_files='" + layout_files + '\'' +
                ", title_bar=" + title_bar +
                ", disable_refresh=" + disable_refresh +
                ", latest_layouts=" + latest_layouts +
                ", exp_time=" + exp_time +
                ", has_next=" + has_next +
                ", pageStatistics=" + pageStatistics +
                ", next_url='" + next_url + '\'' +
                ", cacheTimestamp=" + cacheTimestamp +
                '}';
    }

    /**
     * Page script data: an inline script string and a list of versioned sources, parcelled in that
     * order.
     */
    public static class Script implements Parcelable, Serializable {
        public String inline_script;
        public List<Version> src;

        protected Script(Parcel in) {
            inline_script = in.readString();
            src = in.createTypedArrayList(Version.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(inline_script);
            dest.writeTypedList(src);
        }

        public final static Creator<Script> CREATOR = new Creator<Script>() {
            @Override
            public Script createFromParcel(Parcel in) {
                return new Script(in);
            }

            @Override
            public Script[] newArray(int size) {
                return new Script[size];
            }
        };

    }
}
