/*
 * Holds a parsed search answer: album identity, query strings and types, channels, a list of
 * episodes with paging data, filters and flags. parseDetail reads the detail JSON through
 * parseEpisode, parseFilterOption, parseFilter and parseParam. When pageSize is positive the list
 * is treated as pages: getCurrentPage calls updatePageCount and returns an unpaged copy holding
 * only the episodes of page pageNum, and matchesContent compares such pages. Episodes compare by
 * isSameEpisode.
 */
package voice.result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.SearchOption;
import utils.JsonUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends VoiceResult {
    public String title;
    public String albumId;
    public String albumLink;
    public String siteId; 
    public String siteName; 

    public List<String> queries = new ArrayList<String>();
    /**
     * Query text mapped to its type code; only non-negative codes are stored.
     */
    public Map<String,Integer> queryType = new HashMap<String,Integer>();
    public List<Integer> channels = new ArrayList<Integer>();
    public List<Episode> episodes = new ArrayList<Episode>();
    /**
     * Page length; any value up to 0 means the episode list is not paged.
     */
    public int pageSize = -1;
    /**
     * One-based page number; getCurrentPage lowers it when the page lies past the end.
     */
    public int pageNum = 1;
    public int pageCount = 1;
    public List<String> guides = new ArrayList<String>();
    public String hint;
    public int currentIndex = -1;
    public boolean isRecommend;
    public String extra; 
    public boolean isCastScreen;
    public boolean isBooking;
    public String qc;
    public boolean isPreciseResult;
    public int blockReason;
    public FilterOption filterOption;
    public Episode itemDetailBlocked;
    public Set<Integer> selectedChannels = new HashSet<Integer>();

    public int contentFrom;
    public SearchOption searchOption;

    public int offset = 0;

    /**
     * Used by VoiceResult.parse with the score from the JSON.
     */
    protected SearchResult(float score) {
        init(TYPE, score);
    }

    /**
     * Calls no init, so type and score stay 0.
     */
    public SearchResult(){
    }
    /**
     * Builds a result with a fixed score of 70; getCurrentPage uses it for page copies.
     */
    public SearchResult(String title,String albumId,String siteId){
        init(TYPE,70);
        this.title = title;
        this.albumId = albumId;
        this.siteId = siteId;
    }

    @Override
    protected void parseDetail(String detail) throws JSONException {
        JSONObject jsonObject = new JSONObject(detail);
        title = jsonObject.optString("title", "");
        albumId = jsonObject.optString("albumid", "");
        albumLink = jsonObject.optString("albumLink", "");
        siteId = jsonObject.optString("siteid", "");
        siteName = jsonObject.optString("siteName", "");
        JSONArray jsonArray = jsonObject.optJSONArray("queries");
        // Empty entries are dropped.
        if(jsonArray != null){
            for (int i= 0;i < jsonArray.length();i++){
                String item= jsonArray.optString(i,"");
                if(item != null && item.length() > 0){
                    queries.add(item);
                }
            }
        }
        JSONObject queryTypes = jsonObject.optJSONObject("queryType");
        if(queryTypes != null){
            Iterator iterable= queryTypes.keys();
            while (iterable.hasNext()){
                String s = (String) iterable.next();
                // Keys that are empty, or whose value is not a non-negative int, are skipped,
                // since optInt returns -1 then.
                if(s == null||s.length() == 0)continue;
                int type = queryTypes.optInt(s,-1);
                if(type < 0 )continue;
                queryType.put(s,type);
            }
        }

        JSONArray channelsJSON = jsonObject.optJSONArray("channels");
        if(channelsJSON != null){
            for (int i = 0;i < channelsJSON.length();i++){
                // Entries that are not numbers become channel 0.
                channels.add(channelsJSON.optInt(i,0));
            }
        }
        jsonArray = jsonObject.optJSONArray("episodes");
        // Without an episodes array parsing stops here, so paging, hint, flags, filters,
        // searchOption and guides keep their field defaults.
        if(jsonArray == null) return;
        for (int i = 0;i < jsonArray.length();i++){
            // getJSONObject throws JSONException for a non-object entry, which aborts the rest of
            // this method.
            Episode episode = parseEpisode(jsonArray.getJSONObject(i));
            episodes.add(episode);
        }
        // A missing page_size gives -1, so the result stays unpaged.
        pageSize = jsonObject.optInt("page_size",-1);
        pageNum = jsonObject.optInt("page_num", 1);
        pageCount = jsonObject.optInt("page_count",1);
        hint = jsonObject.optString("hint","");
        isRecommend = jsonObject.optBoolean("is_recommend", false);
        extra = jsonObject.optString("extra", "");
        isCastScreen = jsonObject.optBoolean("isCastScreen", false);
        isBooking = jsonObject.optBoolean("isBooking", false);
        qc = jsonObject.optString("qc", "");
        isPreciseResult = jsonObject.optBoolean("isPreciseResult", false);
        blockReason = jsonObject.optInt("blockReason", 0);

        JSONObject itemBlockedJson = jsonObject.optJSONObject("itemDetailBlocked");
        if(null != itemBlockedJson) {
            itemDetailBlocked = parseEpisode(itemBlockedJson);
        }

        JSONObject filterOptionJson = jsonObject.optJSONObject("filterOption");
        if (filterOptionJson != null) {
            filterOption = parseFilterOption(filterOptionJson);
        }
        contentFrom = jsonObject.optInt("contentFrom", 1);

        JSONObject jsonOption = jsonObject.optJSONObject("searchOption");
        if (jsonOption != null) {
            searchOption = SearchOption.parse(jsonOption);
        }

        // guides is filled last, so it stays empty if any earlier step failed or returned.
        JsonUtils.fillStrings(jsonObject.optJSONArray("guides"), guides, "");
    }

    /**
     * Null input returns null; filter entries that are not objects give null from parseFilter and
     * are dropped.
     */
    FilterOption parseFilterOption(JSONObject vo) {
        if (vo == null) {
            return null;
        }
        FilterOption result = new FilterOption();
        JSONArray jfilters = vo.optJSONArray("filters");
        if(jfilters != null) {
            for(int i = 0 ; i < jfilters.length() ; i ++) {
                FilterItem filterItem = parseFilter(jfilters.optJSONObject(i));
                if(filterItem != null) {
                    result.filters.add(filterItem);
                }
            }
        }
        return result;
    }

    /**
     * Null input gives a new Episode with only its field initializers, not null. Missing keys fall
     * back to the defaults below; for example, finished and isVoiceCate default to true.
     */
    Episode parseEpisode(JSONObject vo){
        Episode episode = new Episode();
        if (vo == null) {
            return episode;
        }
        episode.name = vo.optString("name", ""); 
        episode.poster = vo.optString("poster", ""); 
        episode.releaseDate = vo.optString("releaseDate", ""); 
        episode.threeCategory = vo.optString("threeCategory", "");
        episode.site = vo.optString("site", "iqiyi"); 
        episode.siteName = vo.optString("siteName", ""); 
        episode.videoDocType = vo.optInt("videoDocType", 0);
        episode.isAlbum = vo.optBoolean("is_album"); 
        episode.isStar = vo.optBoolean("is_star"); 
        episode.id = vo.optString("id", ""); 
        episode.itemLink = vo.optString("itemLink", ""); 
        episode.subId = vo.optString("sub_id", ""); 
        episode.epi = vo.optInt("epi", 0); 
        episode.paymark = vo.optInt("paymark", 0); 
        episode.exclusive = vo.optBoolean("exclusive", false); 
        episode.size = vo.optInt("size", 0); 
        episode.finished = vo.optBoolean("finished", true); 
        episode.channel = vo.optInt("channel", 0); 
        episode.docId = vo.optString("docid", ""); 
        episode.score = vo.optDouble("score", 0.0);
        episode.maxRes = vo.optString("maxRes", ""); 
        episode.is3D = vo.optBoolean("is3D"); 
        episode.isVRStandalone = vo.optBoolean("isVRStandalone");
        episode.panoType = vo.optInt("panoType",0);
        episode.epg = vo.optString("epg", ""); 
        episode.source = vo.optInt("source", 0);
        episode.isVoiceCate = vo.optBoolean("isVoiceCate", true);

        return episode;
    }
    /**
     * Null input returns null so parseFilterOption can drop it; non-object params are dropped
     * likewise.
     */
    FilterItem parseFilter(JSONObject vo) {
        if (vo == null) {
            return null;
        }
        FilterItem result = new FilterItem();
        // optString without a fallback yields an empty string for a missing hint.
        result.hint = vo.optString("hint");
        JSONArray jparams = vo.optJSONArray("params");
        if(jparams != null) {
            for(int i = 0 ; i < jparams.length() ; i ++){
                Param param = parseParam(jparams.optJSONObject(i));
                if(param != null) {
                    result.params.add(param);
                }
            }
        }
        return result;
    }


    Param parseParam(JSONObject vo) {
        if (vo == null) {
            return null;
        }
        Param param = new Param();
        // A missing type gives 0 and a missing name an empty string.
        param.type = vo.optInt("type");
        param.name = vo.optString("name");
        return param;
    }

    @Override
    protected boolean matchesContent(VoiceResult other) {
        // If either side is paged, the comparison moves to its current page. That copy has
        // pageSize -1, so the recursive call reaches the unpaged checks. Paging this way can also
        // lower pageNum on the paged side.
        if (other != null && other instanceof SearchResult) {
            SearchResult result = (SearchResult) other;
            if(result.pageSize > 0){
                return matchesContent(result.getCurrentPage());
            }else if(pageSize>0){
                return getCurrentPage().matchesContent(other);
            }
            // A non-empty albumId decides alone. An empty one here only matches when the other's
            // albumId is empty too, and then episodes are compared pairwise in order.
            if(albumId != null && albumId.length() > 0){
                return albumId.equals(result.albumId);
            }
            if(result.albumId != null && result.albumId.length() > 0){
                return false;
            }
            if (episodes.size() != result.episodes.size()) {
                return false;
            }
            for (int i = 0; i < episodes.size(); ++i) {
                Episode thisEpisode = episodes.get(i);
                Episode otherEpisode = result.episodes.get(i);
                if(thisEpisode == null && otherEpisode == null) {
                    continue;
                }
                if (!thisEpisode.isSameEpisode(otherEpisode)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Ceiling of episodes.size() / pageSize; pageSize must be positive, which getCurrentPage
     * checks before calling. Example: 25 episodes with pageSize 10 give 25/10 = 2, then 20 < 25,
     * so 3 pages.
     */
    public void updatePageCount(){
        pageCount = episodes.size() / pageSize;
        if(pageCount * pageSize < episodes.size()){
            pageCount++;
        }
    }

    /**
     * Returns this when unpaged. Otherwise the copy shares the same queries list object but gets
     * its own episodes list, taken from index (pageNum-1)*pageSize up to pageNum*pageSize.
     * Example: pageSize 10, pageNum 3 and 25 episodes copy indices 20 to 24.
     */
    public SearchResult getCurrentPage(){
        if(pageSize <= 0){
            return this;
        }
        updatePageCount();
        SearchResult result =new SearchResult(title,albumId,siteId);
        result.queries = queries;
        result.setScore(getScore());
        result.setPageSize(-1);
        result.pageNum = pageNum;
        result.pageCount = pageCount;
        result.hint = hint;
        result.extra = extra;

        for (int i = (pageNum - 1)*pageSize ;i < pageNum*pageSize && i < episodes.size();i++){
            // Skips negative indices, which occur when pageNum is below 1.
            if(i < 0 || i >= episodes.size()){
                continue;
            }
            result.episodes.add(episodes.get(i));
        }
        // An empty page past page 1 steps pageNum back and retries, so pageNum 4 with 25 episodes
        // and pageSize 10 ends on page 3 and leaves pageNum at 3.
        if(result.episodes.size() ==0 && pageNum > 1){
            --pageNum;
            return getCurrentPage();
        }
        return result;
    }

    public static class Episode {
        public String name; 
        public String poster; 
        public boolean isAlbum; 
        public boolean isStar = false; 
        public String id; 
        public String itemLink; 
        public String docId; 
        public String subId = ""; 
        public boolean exclusive = false; 
        public int channel; 
        public int epi; 
        public int size; 
        public boolean finished; 
        public String site; 
        public String siteName; 
        public int sortOrder = -1; 
        public int paymark; 
        public int videoDocType;
        public String threeCategory;
        public double score;
        public String releaseDate; 
        public int source; 
        public String epg = "";
        public String maxRes; 
        public boolean is3D; 
        public boolean isVRStandalone; 
        public int panoType; 
        public boolean isVoiceCate;

        /**
         * Two episodes match when isAlbum, isStar and id agree, plus subId for albums. id and, for
         * albums, subId are dereferenced, so they must be non-null; parseEpisode sets both for
         * non-null input.
         */
        public boolean isSameEpisode(Episode other) {
            if (other == null) {
                return false;
            }
            if (isAlbum != other.isAlbum) {
                return false;
            }
            if (isStar != other.isStar) {
                return false;
            }
            if (!id.equals(other.id)) {
                return false;
            }
            if (isAlbum && !subId.equals(other.subId)) {
                return false;
            }
            return true;
        }
    }

    /**
     * One filter: a hint and its params, in JSON order.
     */
    public static class FilterItem {
        public String hint;
        public List<Param> params = new ArrayList<>();
    }

    public static class FilterOption {
        public List<FilterItem> filters = new ArrayList<>();
    }
    
    public static class Param {
        public int type;
        public String name;
    }

    public static final int TYPE = 3;
}
