/*
 * Turns one JSON item entry into a _B card item. Scalar fields are copied directly, while marks,
 * extra events, keywords, metas, the click event and statistics are delegated to parsers reached
 * through the shared ParserHolder. Values nested under "other" take precedence over top-level keys
 * of the same name. Two of its string values are themselves JSON and are decoded into a PK vote
 * model and a star preview model.
 */
package org.velreren.basecore.card.parser;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.PkVote;
import org.velreren.basecore.card.model.StarPrevues;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.utils.ExceptionUtils;

public class BParser<T extends _B> extends JsonParser {

    public BParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public _B newInstance() {
        return new _B();
    }

    @Override
    public _B parse(Object object, JSONObject data, Object parentNode) {
        if (!(object instanceof _B))
            return null;

        _B item = (_B) object;

        Card card = null;

        if (parentNode instanceof Card) {
            card = (Card) parentNode;
            item.card = card;
        }

        // Unlike the ad parsers, a null JSON still returns the item, already linked to its card,
        // rather than returning null.
        if (data == null)
            return item;

        item._id = data.optString("_id");
        item.stype = data.optInt("stype");
        item.ctype = data.optInt("ctype");
        item.img = data.optString("img");
        item.img_dark = data.optString("img_dark");
        item.label = data.optInt("label");
        item.show_order = data.optInt("show_order");
        item.order = data.optInt("order");

        // Each delegated section runs only when its key is present and the holder is available,
        // and for marks and extra events also the specific sub-parser. Otherwise the field keeps
        // its prior value.
        if (data.has("marks") && mParserHolder != null && mParserHolder.getMarkParser() != null) {
            item.marks = mParserHolder.getMarkParser().parseMarkMap(data.optJSONObject("marks"));
        }

        if (data.has("extra_events") && mParserHolder != null && mParserHolder.getEventParser() != null) {
            item.extra_events = mParserHolder.getEventParser().parseExtraEvent(data.optJSONObject("extra_events"), this);
        }
        if (data.has("keyWords") && mParserHolder != null) {
            item.keywords = mParserHolder.parseKeyWords(data
                    .optJSONArray("keyWords"), item);
        }
        if (data.has("meta") && mParserHolder != null) {
            item.meta = mParserHolder.parseMetas(data.optJSONArray("meta"), item);
        }
        if (data.has("click_event") && mParserHolder != null) {
            item.click_event = mParserHolder.parseEvent(data
                    .optJSONObject("click_event"), card);
        }
        if (mParserHolder != null) {
            // Statistics are parsed from the whole item object, not from a sub-object, so this
            // step runs even when there is no statistics key.
            item.statistics = mParserHolder.parseItemStatistics(data, this);
        }

        if (data.has("other")) {
            JSONObject other = data.optJSONObject("other");

            if (null != other) {
                item._pc = other.optString("_pc");
                item.up = other.optString("up");
                item.play_status = other.optString("play_status");
                item.sub_ctype = other.optString("sub_ctype");
                item.film_top_icon = other.optString("film_top_icon");
                // A new map replaces any previous one and receives every key of "other" as a
                // string, empty when unreadable. This includes the five keys already copied to
                // fields and the two JSON strings decoded below.
                item.other = new HashMap<String, String>();
                Iterator<String> iterator = other.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    item.other.put(key, other.optString(key, ""));
                }
                // pk_vote_data and prevues carry JSON as text. An absent key gives an empty
                // string, for which both helpers return null.
                item.mPkVote = parserPkVote(other.optString("pk_vote_data"));
                item.mStarPrevues = parserStarPrevues(other.optString("prevues"));
            }
        }

        item.txt = data.optString("txt");
        item.img_type = data.optString("img_type");

        // Top-level keys are only a fallback and fill these four fields only when they are still
        // empty. For example, other.up = "5" with a top-level up = "7" keeps "5", and with no
        // other.up the value "7" is used.
        if (TextUtils.isEmpty(item._pc)) {
            item._pc = data.optString("_pc");
        }
        if (TextUtils.isEmpty(item.up)) {
            item.up = data.optString("up");
        }
        if (TextUtils.isEmpty(item.play_status)) {
            item.play_status = data.optString("play_status");
        }
        if (TextUtils.isEmpty(item.sub_ctype)) {
            item.sub_ctype = data.optString("sub_ctype");
        }
        item.is_default = data.optInt("is_default", 0);
        return item;
    }

    /**
     * Returns null for empty text or malformed JSON. Otherwise it returns a PkVote whose fields
     * are filled only when source equals "11", and any other source yields an empty but non-null
     * PkVote.
     */
    public PkVote parserPkVote(String jsonStr) {
        PkVote mPkVote = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            mPkVote = new PkVote();
            JSONObject pkVote = new JSONObject(jsonStr);
            if (!TextUtils.isEmpty(pkVote.optString("source")) &&
                    "11".equals(pkVote.optString("source"))) {
                mPkVote.mShowJoinUsersCount = pkVote.optLong("showJoinUsersCount", 0);
                mPkVote.mVoteId = pkVote.optString("voteId");
                mPkVote.mVcId = pkVote.optString("vcId");
                mPkVote.mVoteTitle = pkVote.optString("voteTitle");
                mPkVote.mStatus = pkVote.optInt("status");
                mPkVote.mIsJoined = pkVote.optBoolean("isJoined");
                mPkVote.showJoinTimes = pkVote.optLong("showJoinTimes", 0);
                JSONArray options = pkVote.optJSONArray("options");
                if (options != null && options.length() > 0) {
                    for (int i = 0; i < options.length(); i++) {
                        PkVote.PkVoteOptions pkvoTeOptions = new PkVote.PkVoteOptions();
                        // getJSONObject throws when an option is not a JSON object, and the catch
                        // below then discards the whole vote, returning null rather than a
                        // partially filled list.
                        JSONObject op = options.getJSONObject(i);
                        pkvoTeOptions.oid = op.optString("oid");
                        pkvoTeOptions.text = op.optString("text");
                        pkvoTeOptions.showNum = op.optInt("showNum");
                        pkvoTeOptions.userJoinTimes = op.optInt("userJoinTimes");
                        mPkVote.mOptionses.add(pkvoTeOptions);
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace((Exception) e);
            return null;
        }
        return mPkVote;
    }

    /**
     * Returns null for empty text or malformed JSON. Absent numeric keys come back as 0 and
     * reserveCount as an empty string.
     */
    public StarPrevues parserStarPrevues(String jsonStr) {
        StarPrevues mStarPrevues = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            mStarPrevues = new StarPrevues();
            JSONObject starPrevues = new JSONObject(jsonStr);
            mStarPrevues.showBooking = starPrevues.optInt("showBooking", 0);
            mStarPrevues.isReserved = starPrevues.optInt("isReserved", 0);
            mStarPrevues.reserveCount = starPrevues.optString("reserveCount");
            mStarPrevues.entityId = starPrevues.optLong("entityId");
            mStarPrevues.circleId = starPrevues.optLong("circleId");
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace((Exception) e);
            return null;
        }
        return mStarPrevues;
    }
}
