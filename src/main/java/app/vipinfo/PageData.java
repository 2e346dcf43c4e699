/*
 * Page model: identity strings, section and card lists, a footer link and a header setting, plus
 * many maps keyed by id. Every map is created empty with the object, so callers can get and put
 * without null checks. The lists and other references start null. Each map is its own HashMap, so
 * one id can appear in several maps with different values.
 */
package app.vipinfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageData extends BaseModel {
    public String pageId;
    public String pageType;
    public String pageTitle;
    public String pageName;
    /**
     * Each SectionData holds its own rows; null until set.
     */
    public List<SectionData> sections;
    /**
     * CardItem is Ranked, so this list can be ordered with BaseModel.sortByRank.
     */
    public List<CardItem> items;
    public Link footer;
    public Setting header;
    public String pageUrl;
    /**
     * pageKey and pageSign start as empty strings; the other page strings start null.
     */
    public String pageKey = "";
    public String pageSign = "";
    public String nextUrl;
    /**
     * The only map with Counter values; a new Counter starts at zero.
     */
    public Map<String, Counter> statsById = new HashMap();
    public Map<String, MediaMeta> blocksById = new HashMap();
    public Map<String, MediaMeta> cardsById = new HashMap();
    public Map<String, MediaMeta> tilesById = new HashMap();
    public Map<String, MediaMeta> posterById = new HashMap();
    public Map<String, MediaMeta> bannersById = new HashMap();
    public Map<String, MediaMeta> iconsById = new HashMap();
    public Map<String, MediaMeta> labelsById = new HashMap();
    /**
     * groupsById, rowsById and detailsById map an id to a list of MediaMeta rather than a single
     * one.
     */
    public Map<String, List<MediaMeta>> groupsById = new HashMap();
    /**
     * The List<Object> maps hold untyped entries, so readers must cast each element.
     */
    public Map<String, List<Object>> listsById = new HashMap();
    public Map<String, List<Object>> extrasById = new HashMap();
    public Map<String, MediaMeta> flagsById = new HashMap();
    public Map<String, MediaMeta> linksById = new HashMap();
    public Map<String, MediaMeta> tagsById = new HashMap();
    public Map<String, MediaMeta> rangesById = new HashMap();
    public Map<String, MediaMeta> optionsById = new HashMap();
    public Map<String, MediaMeta> timingsById = new HashMap();
    public Map<String, MediaMeta> pairsById = new HashMap();
    public Map<String, List<MediaMeta>> rowsById = new HashMap();
    public Map<String, MediaMeta> wrappersById = new HashMap();
    public Map<String, List<MediaMeta>> detailsById = new HashMap();
    public Map<String, MediaMeta> settingsById = new HashMap();
    public Map<String, MediaMeta> tipsById = new HashMap();
    public Map<String, MediaMeta> notesById = new HashMap();
    /**
     * mediaById, streamsById, playlistsById and chaptersById also take List<Object> values.
     */
    public Map<String, List<Object>> mediaById = new HashMap();
    public Map<String, List<Object>> streamsById = new HashMap();
    public Map<String, MediaMeta> coversById = new HashMap();
    public Map<String, MediaMeta> channelsById = new HashMap();
    public Map<String, List<Object>> playlistsById = new HashMap();
    public Map<String, MediaMeta> previewsById = new HashMap();
    public Map<String, List<Object>> chaptersById = new HashMap();
    public Map<String, MediaMeta> episodesById = new HashMap();
    public Map<String, MediaMeta> seasonsById = new HashMap();
    public Map<String, MediaMeta> trailersById = new HashMap();
    public Map<String, MediaMeta> clipsById = new HashMap();
    public Map<String, MediaMeta> reelsById = new HashMap();
    public Map<String, MediaMeta> shortsById = new HashMap();
    public Map<String, MediaMeta> liveById = new HashMap();
    public Map<String, MediaMeta> replaysById = new HashMap();
    public Map<String, MediaMeta> eventsById = new HashMap();
    public Map<String, MediaMeta> scheduleById = new HashMap();
    public Map<String, MediaMeta> reviewsById = new HashMap();
    public Map<String, MediaMeta> ratingsById = new HashMap();
    public Map<String, MediaMeta> commentsById = new HashMap();
    public Map<String, MediaMeta> userById = new HashMap();
    public Map<String, MediaMeta> roomsById = new HashMap();
    public Map<String, MediaMeta> topicsById = new HashMap();
    public Map<String, MediaMeta> badgesById = new HashMap();
}
