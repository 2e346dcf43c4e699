/*
 * Keeps one shared instance of each parser, built on first request and handed this holder, and
 * turns JSON into a Page, an EVENT, event statistics or a list of TEXT. parse starts a page parse
 * from a fresh page object with no parent. The other entry points build their parser through its
 * getter before using the field, and return null or an empty list when the input is missing.
 */
package com.velreren.video.speaker.galroto.v2.parser;

import com.velreren.video.speaker.galroto.v2.Page;
import com.velreren.video.speaker.galroto.v2.bean.EVENT;
import com.velreren.video.speaker.galroto.v2.bean.TEXT;
import com.velreren.video.speaker.galroto.v2.statistics.EventStatistics;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单例类<br>
 * 解析管理器
 */
public class ParserHolder {
    /**
     * The single holder; it stays null until the first getInstance call creates it.
     */
    private static ParserHolder sParserManager;

    /**
     * Synchronized so that two threads arriving together cannot both see null and each create a
     * holder.
     */
    public static synchronized ParserHolder getInstance() {
        if (sParserManager == null) {
            sParserManager = new ParserHolder();
        }
        return sParserManager;
    }

    /**
     * Each parser field stays null until its getter (or parse, for the page parser) first builds
     * it; every later call returns that same instance.
     */
    private BParser mBParser;
    private CardParser mCardParser;
    private CardStatisticsParser mCardStatisticsParser;
    private EventDataParser mEventDataParser;
    private EventParser mEventParser;
    private MarkParser mMarkParser;
    private MetaExtraParser mMetaExtraParser;
    private MetaParser mMetaParser;
    private PageParser mPageParser;
    private PageStatisticsParser mPageStatisticsParser;
    private EventStatisticsParser mEventStatisticsParser;

    private ParserHolder() {
    }

    public BParser getBParser() {
        if (mBParser == null) {
            mBParser = new BParser(this);
        }
        return mBParser;
    }

    public CardParser getCardParser() {
        if (mCardParser == null) {
            mCardParser = new CardParser(this);
        }
        return mCardParser;
    }

    public CardStatisticsParser getCardStatisticsParser() {
        if (mCardStatisticsParser == null) {
            mCardStatisticsParser = new CardStatisticsParser(this);
        }
        return mCardStatisticsParser;
    }

    public EventDataParser getEventDataParser() {
        if (mEventDataParser == null) {
            mEventDataParser = new EventDataParser(this);
        }
        return mEventDataParser;
    }

    public EventParser getEventParser() {
        if (mEventParser == null) {
            mEventParser = new EventParser(this);
        }
        return mEventParser;
    }

    public EventStatisticsParser getEventStatisticsParser() {
        if (mEventStatisticsParser == null) {
            mEventStatisticsParser = new EventStatisticsParser(this);
        }
        return mEventStatisticsParser;
    }

    public MarkParser getMarkParser() {
        if (mMarkParser == null) {
            mMarkParser = new MarkParser(this);
        }
        return mMarkParser;
    }

    public MetaExtraParser getMetaExtraParser() {
        if (mMetaExtraParser == null) {
            mMetaExtraParser = new MetaExtraParser(this);
        }
        return mMetaExtraParser;
    }

    public MetaParser getMetaParser() {
        if (mMetaParser == null) {
            mMetaParser = new MetaParser(this);
        }
        return mMetaParser;
    }

    public PageStatisticsParser getPageStatisticsParser() {
        if (mPageStatisticsParser == null) {
            mPageStatisticsParser = new PageStatisticsParser(this);
        }
        return mPageStatisticsParser;
    }

    /**
     * The page parser has no getter, so it is built here on first use; each call parses into a new
     * page object with a null parent.
     */
    public Page parse(JSONObject object) {
        if (mPageParser == null) {
            mPageParser = new PageParser(this);
        }
        return mPageParser.parse(mPageParser.newInstance(), object, null);
    }

    public EVENT parseEvent(JSONObject object, Object parent) {
        // A null object gives null. Calling getEventParser() in the condition builds the parser
        // when needed, which is why mEventParser can be used directly below even on the first
        // call.
        if (object != null && getEventParser() != null) {
            EVENT item = mEventParser.newInstance();
            return mEventParser.parse(item, object, parent);
        }
        return null;
    }

    public EventStatistics parseItemStatistics(JSONObject object, Object parent) {
        // Only the "statistics" child object is parsed, and null comes back when object is null or
        // lacks that key. If the key holds a non-object value, optJSONObject hands null to the
        // parser.
        if (object != null && object.has("statistics") && getEventStatisticsParser() != null) {
            EventStatistics statistics = mEventStatisticsParser.newInstance();
            return mEventStatisticsParser.parse(statistics, object.optJSONObject("statistics"), parent);
        }
        return null;
    }

    public List<TEXT> parseMetas(JSONArray array, Object parent) {
        // Null or empty arrays give Collections.emptyList(), which cannot be modified; otherwise
        // the meta parser turns the whole array into the list in one call.
        if (array != null && array.length() > 0 && getMetaParser() != null) {
            return mMetaParser.parse(array, parent);
        }
        return Collections.emptyList();
    }
}
