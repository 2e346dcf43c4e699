/*
 * Keeps one instance of each parser in the card-parsing package and hands them out on request.
 * Each parser is created on first request and is given this holder, so parsers can reach each
 * other through it. A process-wide holder comes from getInstance. The parse entry points turn a
 * raw response string or JSON object into a Page through a PageParser. The other helpers wrap
 * single-object or array parsing for events, statistics, metas and tabs, and return null or an
 * empty list when there is nothing to parse.
 */
package org.velreren.basecore.card.parser;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.block.Tab;
import org.velreren.basecore.card.model.block.TabIndex;
import org.velreren.basecore.card.model.item.TabItem;
import com.velreren.video.speaker.galroto.v2.statistics.EventStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;

public class ParserHolder {

    /**
     * Set by the first getInstance call; once created it is never replaced.
     */
    private static ParserHolder instance = null;
    private ADDataParser mADDataParser;
    private ADParser mADParser;
    private BParser mBParser;
    private BlockParser mBlockParser;
    private BottomBannerParser mBottomBannerParser;
    private CardParser mCardParser;
    private CardStatisticsParser mCardStatisticsParser;
    private EventDataParser mEventDataParser;
    private EventParser mEventParser;
    private EventStatisticsParser mEventStatisticsParser;
    private FilterLeafParser mFilterLeafParser;
    private IndexParser mIndexParser;
    private KvPairsParser mKvPairsParser;
    private MarkParser mMarkParser;
    private MetaExtraParser mMetaExtraParser;
    private MetaParser mMetaParser;
    private PageStatisticsParser mPageStatisticsParser;
    private SortParser mSortParser;
    private StyleParser mStyleParser;
    private TabIndexParser mTabIndexParser;
    private TabItemParser mTabItemParser;
    private TabParser mTabParser;
    private TopBannerParser mTopBannerParser;
    private UserParser mUserParser;
    private GpadTabsParser mTabsParser;
    private FilterLeafGroupParser mFilterLeafGroupParser;
    private CommentParser commentParser;
    /**
     * Has no getter; only parse(JSONObject) creates and uses it.
     */
    private PageParser mPageParser;

    /**
     * Private, so getInstance is the only way to obtain a holder.
     */
    private ParserHolder() {
    }

    /**
     * Synchronized on the class, so two threads making the first call together cannot each create
     * a holder.
     */
    public synchronized static ParserHolder getInstance() {
        if (instance == null)
            instance = new ParserHolder();
        return instance;
    }


    /**
     * Every getter below follows this pattern: it creates its parser with this holder on the first
     * call and returns the cached one afterwards. Each parser type therefore exists at most once
     * per holder, and no getter returns null.
     */
    public ADDataParser getADDataParser() {
        if (mADDataParser == null)
            mADDataParser = new ADDataParser(this);
        return mADDataParser;
    }

    public ADParser getADParser() {
        if (mADParser == null)
            mADParser = new ADParser(this);
        return mADParser;
    }

    public BParser getBParser() {
        if (mBParser == null)
            mBParser = new BParser(this);
        return mBParser;
    }

    public BlockParser getBlockParser() {
        if (mBlockParser == null)
            mBlockParser = new BlockParser(this);
        return mBlockParser;
    }

    public BottomBannerParser getBottomBannerParser() {
        if (mBottomBannerParser == null)
            mBottomBannerParser = new BottomBannerParser(this);
        return mBottomBannerParser;
    }

    public CardParser getCardParser() {
        if (mCardParser == null)
            mCardParser = new CardParser(this);
        return mCardParser;
    }

    public CardStatisticsParser getCardStatisticsParser() {
        if (mCardStatisticsParser == null)
            mCardStatisticsParser = new CardStatisticsParser(this);
        return mCardStatisticsParser;
    }

    public CommentParser getCommentParser() {
        if (commentParser == null)
            commentParser = new CommentParser(this);
        return commentParser;
    }

    public EventDataParser getEventDataParser() {
        if (mEventDataParser == null)
            mEventDataParser = new EventDataParser(this);
        return mEventDataParser;
    }

    public EventParser getEventParser() {
        if (mEventParser == null)
            mEventParser = new EventParser(this);
        return mEventParser;
    }

    public EventStatisticsParser getEventStatisticsParser() {
        if (mEventStatisticsParser == null)
            mEventStatisticsParser = new EventStatisticsParser(this);
        return mEventStatisticsParser;
    }

    public FilterLeafParser getFilerLeafParser() {
        if (mFilterLeafParser == null)
            mFilterLeafParser = new FilterLeafParser(this);
        return mFilterLeafParser;
    }

    public FilterLeafGroupParser getFilterLeafGroupParser() {
        if (mFilterLeafGroupParser == null)
            mFilterLeafGroupParser = new FilterLeafGroupParser(this);
        return mFilterLeafGroupParser;
    }

    public IndexParser getIndexParser() {
        if (mIndexParser == null)
            mIndexParser = new IndexParser(this);
        return mIndexParser;
    }

    /**
     * Returns the KvPairsParser; PageParser reaches the kvpairs parser through this name.
     */
    public KvPairsParser getKvpairsParser() {
        if (mKvPairsParser == null)
            mKvPairsParser = new KvPairsParser(this);
        return mKvPairsParser;
    }

    public MarkParser getMarkParser() {
        if (mMarkParser == null)
            mMarkParser = new MarkParser(this);
        return mMarkParser;
    }

    public MetaExtraParser getMetaExtraParser() {
        if (mMetaExtraParser == null)
            mMetaExtraParser = new MetaExtraParser(this);
        return mMetaExtraParser;
    }

    public MetaParser getMetaParser() {
        if (mMetaParser == null)
            mMetaParser = new MetaParser(this);
        return mMetaParser;
    }

    public PageStatisticsParser getPageStatisticsParser() {
        if (mPageStatisticsParser == null)
            mPageStatisticsParser = new PageStatisticsParser(this);
        return mPageStatisticsParser;
    }

    public SortParser getSortParser() {
        if (mSortParser == null)
            mSortParser = new SortParser(this);
        return mSortParser;
    }

    public StyleParser getStyleParser() {
        if (mStyleParser == null)
            mStyleParser = new StyleParser(this);
        return mStyleParser;
    }

    public TabIndexParser getTabIndexParser() {
        if (mTabIndexParser == null)
            mTabIndexParser = new TabIndexParser(this);
        return mTabIndexParser;
    }

    public TabItemParser getTabItemParser() {
        if (mTabItemParser == null)
            mTabItemParser = new TabItemParser(this);
        return mTabItemParser;
    }

    public TabParser getTabParser() {
        if (mTabParser == null)
            mTabParser = new TabParser(this);
        return mTabParser;
    }

    public GpadTabsParser getTabsParser() {
        if (mTabsParser == null)
            mTabsParser = new GpadTabsParser(this);
        return mTabsParser;
    }

    public TopBannerParser getTopBannerParser() {
        if (mTopBannerParser == null)
            mTopBannerParser = new TopBannerParser(this);
        return mTopBannerParser;
    }

    public UserParser getUserParser() {
        if (mUserParser == null)
            mUserParser = new UserParser(this);
        return mUserParser;
    }


    public Page parse(String json) {
        // Null or empty input returns null before any JSON work is done.
        if (TextUtils.isEmpty(json))
            return null;
        // Skip any prefix before the first opening brace
        int start = json.indexOf("{");
        // With "abc{\"code\":0}", start is 3 and the string becomes "{\"code\":0}". A start of 0
        // needs no change, and -1 (no brace at all) leaves the text as it is, which then fails to
        // parse.
        if (start > 0)
            json = json.substring(start);
        JSONObject object = null;
        // A parse failure is only logged. The object stays null and parse(JSONObject) then returns
        // null, so malformed input and empty input both give null.
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            CardLog.e("ParserHolder", e);
        }
        return parse(object);
    }

    public Page parse(JSONObject json) {
        // The page parser is created here rather than by a getter, and is kept for later calls.
        if (mPageParser == null) {
            mPageParser = new PageParser(this);
        }
        // A fresh Page is made for every call, so pages from earlier calls are never reused or
        // modified.
        return mPageParser.parse(mPageParser.newInstance(), json, null);
    }

    public EVENT parseEvent(JSONObject object, Object extra) {
        // Calling getEventParser() in the condition is what creates the parser, so the field read
        // on the next line is already set.
        if (object != null && getEventParser() != null) {
            EVENT event = mEventParser.newInstance();
            return mEventParser.parse(event, object, extra);
        }
        return null;
    }

    public EventStatistics parseItemStatistics(JSONObject object, Object extra) {
        // Expects the wrapper object that holds "statistics", not the statistics object itself;
        // without that key the result is null.
        if (object != null && object.has("statistics")
                && getEventStatisticsParser() != null) {
            EventStatistics eventStatistics = mEventStatisticsParser
                    .newInstance();
            // getEventStatisticsParser() in the condition has already created this field. If
            // "statistics" is present but not an object, optJSONObject gives null and that null is
            // passed on as it is.
            return mEventStatisticsParser.parse(eventStatistics,
                    object.optJSONObject("statistics"), extra);
        }
        return null;
    }

    public List<EVENT> parseKeyWords(JSONArray array, Object extra) {
        // Null or empty arrays give Collections.emptyList(), which is immutable and shared, so
        // callers must not add to the returned list.
        if (array == null || array.length() <= 0) {
            return Collections.emptyList();
        }
        return getEventParser().parse(array, extra);
    }

    public List<TEXT> parseMetas(JSONArray array, Object extra) {
        // Uses the same guard and immutable empty list as parseKeyWords; here getMetaParser() in
        // the condition creates mMetaParser before it is read.
        if (array != null && array.length() > 0 && getMetaParser() != null) {
            return mMetaParser.parse(array, extra);
        }
        return Collections.emptyList();
    }

    public Tab parseTab(JSONObject object, Object extra) {
        // Every call to getTabParser() returns the same cached parser, so the repeated calls below
        // work on one instance; parseTabIndex and parseTabItem do the same.
        if (object != null && getTabParser() != null) {
            Tab tab = getTabParser().newInstance();
            return getTabParser().parse(tab, object, extra);
        }
        return null;
    }

    public TabIndex parseTabIndex(JSONObject object, Object extra) {
        if (object != null && getTabIndexParser() != null) {
            TabIndex tabIndex = getTabIndexParser().newInstance();
            return getTabIndexParser().parse(tabIndex, object, extra);
        }
        return null;
    }

    /**
     * Like parseTab, this returns null for a null object and forwards the extra argument unchanged
     * to the item parser.
     */
    public TabItem parseTabItem(JSONObject object, Object extra) {
        if (object != null && getTabItemParser() != null) {
            TabItem tabItem = getTabItemParser().newInstance();
            return getTabItemParser().parse(tabItem, object, extra);
        }
        return null;
    }
}
