/*
 * Turns a JSON voice result into a typed object and compares results. parseWithDetail reads type,
 * score and detail, picks the subclass by type, whose constructor calls init, then optionally lets
 * the subclass parse the detail string and finally sets timestamp and speaker info. equals checks
 * the type code and defers the rest to each subclass's matchesContent.
 */
package voice.result;

import model.SpeakerInfo;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class VoiceResult {
    private int type;
    private float score;
    private long timestamp;
    private SpeakerInfo speakerInfo;

    public static VoiceResult parse(String result) {
        return parseWithDetail(result, true);
    }

    /**
     * Returns null for null input or an unknown type. A JSONException or NullPointerException is
     * printed and whatever was built so far is returned: null if the outer JSON failed, or an
     * object with partial fields if its detail failed. Example: type 9, score 80 and detail
     * {"rtype":2} yield a RecommendResult with score 80, rtype 2 and an empty rvalue.
     */
    public static VoiceResult parseWithDetail(String result, boolean parseDetail) {
        if (result == null) {
            return null;
        }
        VoiceResult voiceResult = null;
        try {
            JSONObject jresult = new JSONObject(result);
            int type = jresult.optInt("type", 0);
            float score = (float)jresult.optDouble("score", 0.0);
            String detail = jresult.optString("detail", "");
            switch (type){
                case AlbumListResult.TYPE:
                    voiceResult = new AlbumListResult(score);
                    break;
                case 2:
                    voiceResult = new command.PlayResult(score);
                    break;
                case SearchResult.TYPE:
                    voiceResult = new SearchResult(score);
                    break;
                case 4:
                    voiceResult = new Type4Result(score);
                    break;
                case 5:
                    voiceResult = new Type5Result(score);
                    break;
                case StarListResult.TYPE:
                    voiceResult = new StarListResult(score);
                    break;
                case VideoListResult.TYPE:
                    voiceResult = new VideoListResult(score);
                    break;
                case 8:
                    voiceResult = new Type8Result(score);
                    break;
                case RecommendResult.TYPE:
                    voiceResult = new RecommendResult(score);
                    break;
                case 10:
                    voiceResult = new Type10Result(score);
                    break;
                case 11:
                    voiceResult = new Type11Result(score);
                    break;
                case 12:
                    voiceResult = new Type12Result(score);
                    break;
                case 13:
                    voiceResult = new Type13Result(score);
                    break;
                case 14:
                    voiceResult = new Type14Result(score);
                    break;
                case 15:
                    voiceResult = new Type15Result(score);
                    break;
                case 16:
                    voiceResult = new Type16Result(score);
                    break;
                case 17:
                    voiceResult = new Type17Result(score);
                    break;
                case 20:
                    voiceResult = new Type20Result(score);
                    break;
                case 21:
                    voiceResult = new Type21Result(score);
                    break;
                case SkillResult.TYPE:
                    voiceResult = new SkillResult(score);
                    break;
                case AnswerResult.TYPE:
                    voiceResult = new AnswerResult(score);
                    break;
                case TagResult.TYPE:
                    voiceResult = new TagResult(score);
                    break;
                case 100:
                    voiceResult = new Type100Result(score);
                    break;
                default:
                    return null;
            }
            // With parseDetail false the detail string is skipped and subclass fields keep their
            // defaults.
            if (parseDetail) {
                voiceResult.parseDetail(detail);
            }
            // Replaces the creation time set by init; a missing ts key leaves 0, and a failure in
            // detail parsing skips this line so init's time remains.
            voiceResult.timestamp = jresult.optLong("ts", 0);
            voiceResult.speakerInfo = SpeakerInfo.parse(jresult.optJSONObject("speakerInfo"));

        }catch (JSONException je){
            je.printStackTrace();
        }catch (NullPointerException npe){
            npe.printStackTrace();
        }
        return voiceResult;

    }

    protected abstract void parseDetail(String detail) throws JSONException;
    protected abstract boolean matchesContent(VoiceResult other);

    /**
     * Not final, unlike getScore; SearchResult.getCurrentPage copies the score through it.
     */
    public void setScore(float score) {
        this.score = score;
    }

    public final float getScore() {
        return score;
    }

    public final int getType() {
        return type;
    }

    /**
     * Results of different types never match, so matchesContent only receives same-type candidates
     * from here.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VoiceResult)) {
            return false;
        }
        VoiceResult result = (VoiceResult) o;
        if (result.getType() != type) {
            return false;
        }
        return matchesContent((VoiceResult) o);
    }

    /**
     * Sets the type code that equals and getType report; a constructor that skips it leaves type
     * 0.
     */
    protected final void init(int type, float score) {
        this.type = type;
        this.score = score;
        this.timestamp = System.currentTimeMillis();
    }
}
