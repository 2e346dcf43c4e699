/*
 * Holds one parsed page: its base header, card lists, a kv map and parsed actions, plus
 * runtime-only tags, cache flags and themes kept in transient fields. After Gson parsing,
 * afterParser turns the "visual_effect" kv entry into a per-position animation lookup stored as a
 * tag, then hands the same key on to pageBase. The cache flag, the cache timestamp, statistics and
 * the layout name come from pageBase when it exists; otherwise the cache values are kept locally.
 * Themes are looked up on first use and cached. The fields written to a Parcel must be read back
 * in the same order.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.qyui.style.theme.GlobalThemeCenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.basecard.common.data.CardPage;
import org.velreren.basecard.v3.data.animation.AnimationControl;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.data.trace.DataTraceMark;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;
import org.velreren.basecard.v3.style.PageThemeCenter;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.net.cache.ICacheable;

/**
 * Fields marked transient are left out of Java serialization and out of the Parcel, so caches,
 * tags and themes start empty in every copy and are rebuilt on demand.
 */
public class Page implements Parcelable, Serializable, IPingbackable, CardPage, IStatisticsGetter.IPageStatisticsGetter, IAfterParser, IAfterParserCompat, ICacheable {
    private static final long serialVersionUID = 1L;
    private transient long cacheTimeStamp;
    private transient com.velreren.qyui.style.theme.UITheme mGlobalTheme;
    private transient Theme mGlobalThemeOld;
    private transient boolean mFromCache;

    public List<Card> pop_cards;
    @SerializedName("base")
    public PageBase pageBase;
    @SerializedName("cards")
    public List<Card> cardList;
    public transient String request_url;
    @Deprecated
    public KvPair kvPair;
    public String req_sn;
    public String code;
    public List<Action> actions = new ArrayList<>(8);
    @SerializedName("kv_pair")
    public Map<String, String> other;

    /**
     * Lazily created string tags kept separately from the object tags in mTagMap.
     */
    private transient Map<String, String> localTags;
    @SerializedName("top_view_cards")
    public List<Card> extraCardList;
    private transient Theme mPageThemeOld;
    private transient com.velreren.qyui.style.theme.UITheme mPageTheme;
    /**
     * Cache for getAssociateFeedRule; it stays null until a rule string has parsed without error.
     */
    private transient List<Pair<Double, Double>> mAssociateFeedRule;
    private DataTraceMark dataTrace;

    @SerializedName("inner_layout")
    public Map<String,Object> pageLayout;

    transient org.velreren.android.analytics.pingback.PingbackAttachInfo mAttach;
    transient HashMap<String, Object> mTagMap;

    @Override
    public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }

    @Override
    public void afterParser(String key) {
        // Expands each control across its inclusive position range into a SparseArray keyed by
        // position. For example, start_pos 2 and end_pos 4 fill keys 2, 3 and 4. Later controls
        // overwrite earlier ones where ranges overlap, and a control whose start is past its end
        // adds no keys.
        if (other != null) {
            String effects = other.get("visual_effect");
            if (effects != null) {
                AnimationControl[] animationControls = GsonParser.getInstance().parse(effects, AnimationControl[].class);
                if (animationControls != null) {
                    SparseArray<AnimationControl> array = new SparseArray<>();
                    for (AnimationControl ac : animationControls) {
                        for (int i = ac.start_pos; i <= ac.end_pos; i++) {
                            array.put(i, ac);
                        }
                    }
                    setTag("visual_effect", array);
                }
            }
        }

        // Runs after the visual effects are built so that pageBase receives the same key.
        if (pageBase != null) {
            pageBase.afterParser(key);
        }
    }

    public String getLayoutName() {
        return pageBase != null ? pageBase.getLayoutName() : null;
    }

    @Override
    public void attach(org.velreren.android.analytics.pingback.PingbackAttachInfo attach) {
        mAttach = attach;

    }

    @Override
    public org.velreren.android.analytics.pingback.PingbackAttachInfo getAttach() {
        return mAttach;
    }

    public Page() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them. The kv map, actions and
     * pageLayout are not parcelled, so an unparcelled page has no kv values:
     * getTag("visual_effect") is empty until afterParser runs again, and getAssociateFeedRule
     * returns null.
     */
    protected Page(Parcel in) {
        code = in.readString();
        req_sn = in.readString();
        pageBase = in.readParcelable(PageBase.class.getClassLoader());
        cardList = in.createTypedArrayList(Card.CREATOR);
        kvPair = in.readParcelable(KvPair.class.getClassLoader());
        dataTrace = in.readParcelable(DataTraceMark.class.getClassLoader());
        pop_cards = in.createTypedArrayList(Card.CREATOR);
        extraCardList = in.createTypedArrayList(Card.CREATOR);
    }

    public final static Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel source) {
            return new Page(source);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must stay in step with the Parcel constructor; any change here needs the
     * same change there.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(code);
        parcel.writeString(req_sn);
        parcel.writeParcelable(pageBase, flags);
        parcel.writeTypedList(cardList);
        parcel.writeParcelable(kvPair, flags);
        parcel.writeParcelable(dataTrace, flags);
        parcel.writeTypedList(pop_cards);
        parcel.writeTypedList(extraCardList);
    }

    /**
     * Returns an empty string, not null, when there is no base.
     */
    public String getPageName() {
        if (pageBase != null) {
            return pageBase.page_name;
        }
        return "";
    }

    /**
     * Takes the legacy Theme from the "theme_old" extra of the page theme. A null result is not
     * cached, so the lookup is retried on the next call.
     */
    public Theme getPageTheme() {
        if (mPageThemeOld == null) {
            com.velreren.qyui.style.theme.UITheme pageTheme = getPageThemeNew();
            if (pageTheme != null) {
                mPageThemeOld = (Theme) pageTheme.getExtra("theme_old");
            }
        }
        return mPageThemeOld;
    }

    public com.velreren.qyui.style.theme.UITheme getPageThemeNew() {
        if (mPageTheme == null) {
            // Resolved once per instance; any later theme change in PageThemeCenter is not seen by
            // this page.
            mPageTheme = PageThemeCenter.get(this);
        }
        return mPageTheme;
    }

    public String getLocalTag(String key) {
        return localTags == null ? null : localTags.get(key);
    }

    public void putLocalTag(String key, String value) {
        if (localTags == null) {
            localTags = new HashMap<>();
        }
        localTags.put(key, value);
    }

    public DataTraceMark getDataTraceMark() {
        return dataTrace;
    }

    public void setDataTraceMark(DataTraceMark dataTraceMark) {
        this.dataTrace = dataTraceMark;
    }

    public Object getTag(String key) {
        return mTagMap != null ? mTagMap.get(key) : null;
    }

    public void setTag(String key, Object object) {
        if (mTagMap == null) {
            mTagMap = new HashMap<>();
        }

        mTagMap.put(key, object);
    }

    public Object removeTag(String key) {
        return mTagMap != null ? mTagMap.remove(key) : null;
    }

    public String getVauleFromKv(String key) {
        if (other != null) {
            return other.get(key);
        }
        return null;
    }

    /**
     * 解析 kv 中的 associate_feed_rule，结果会被缓存
     */
    public List<Pair<Double, Double>> getAssociateFeedRule() {
        // A cached result is returned without parsing the kv value again.
        if (mAssociateFeedRule != null) {
            return mAssociateFeedRule;
        }
        String value = getVauleFromKv("associate_feed_rule");
        // Null or empty values return null and leave the cache unset.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(value);
            mAssociateFeedRule = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject.keys().hasNext()) {
                    String key = jsonObject.keys().next();
                    Pair<Double, Double> pair = new Pair<>(StringUtils.toDouble(key, 0.0), jsonObject.optDouble(key));
                    mAssociateFeedRule.add(pair);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mAssociateFeedRule = null;
        }
        return mAssociateFeedRule;
    }

    @Override
    public String toString() {
        return "Page{" +
                "code='" + code + '\'' +
                ", req_sn='" + req_sn + '\'' +
                ", pageBase=" + pageBase +
                ", cardList=" + (cardList == null ? 0 : cardList.size()) +
                ", cacheTimeStamp=" + cacheTimeStamp +
                ", isFromNetCache=" + mFromCache +
                '}';
    }

    @Override
    public List<Card> getCards() {
        return cardList;
    }

    @Override
    public int getPingbackBatchIndex() {
        return 0;
    }

    @Override
    public PageStatistics getStatistics() {
        if (pageBase != null) {
            return pageBase.getStatistics();
        }
        return null;
    }

    @Override
    public Map<String, Object> getStatisticsMap() {
        if (pageBase != null) {
            return pageBase.getStatisticsMap();
        }
        return null;
    }

    /**
     * Once pageBase is set, its flag is the one that counts; a local flag set earlier, while there
     * was no base, is ignored.
     */
    public boolean isFromCache() {
        if (pageBase != null) {
            return pageBase.isFromCache();
        }
        return mFromCache;
    }

    /**
     * Delegates to pageBase, which in turn adds the hit_cache pingback mark; without a base, only
     * the local flag is stored.
     */
    @Override
    public void setFromCache(boolean fromCache) {
        if (pageBase != null) {
            pageBase.setFromCache(fromCache);
        } else {
            mFromCache = fromCache;
        }
    }

    @Override
    public void setCacheTimestamp(long timestamp) {
        if (pageBase != null) {
            pageBase.setCacheTimestamp(timestamp);
        } else {
            cacheTimeStamp = timestamp;
        }
    }

    public long getCacheTimestamp() {
        return pageBase != null ? pageBase.getCacheTimestamp() : cacheTimeStamp;
    }

    /**
     * 从全局主题中取出旧版 Theme
     */
    public Theme getTheme() {
        // Same caching as getPageTheme, but for the global theme chosen by layout name.
        if (mGlobalThemeOld != null) {
            return mGlobalThemeOld;
        }
        com.velreren.qyui.style.theme.UITheme theme = getThemeNew();
        if (theme != null) {
            mGlobalThemeOld = (Theme) theme.getExtra("theme_old");
        }
        return mGlobalThemeOld;
    }

    public com.velreren.qyui.style.theme.UITheme getThemeNew() {
        if (mGlobalTheme != null) {
            return mGlobalTheme;
        }
        // Uses the built-in layout name when there is no base or the base has no layout name.
        String layoutName = getLayoutName();
        if (layoutName == null) {
            layoutName = LayoutLoader.getBuiltInLayoutName();
        }
        mGlobalTheme = GlobalThemeCenter.INSTANCE.getTheme(layoutName);
        return mGlobalTheme;
    }

    public static class Action {
        public String identity;
        public String execute;
        public String type;
    }
}
