/*
 * Holds a skill name, its intents and a result string parsed from the detail JSON, and compares
 * results by name and intents.
 */
package voice.result;

import app.alvonor.AdSlotConfig;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillResult extends VoiceResult {
    public String skillName;
    public List<AdSlotConfig> intents;
    public String result;

    protected SkillResult(float score) {
        init(TYPE, score);
    }

    @Override
    protected void parseDetail(String detail) throws JSONException {
        JSONObject jsonObject = new JSONObject(detail);
        skillName = jsonObject.optString("skill_name", "");
        // Each array element is read as a string and parsed into its own AdSlotConfig; without the
        // array, intents stays null, not empty.
        JSONArray jsonArray = jsonObject.optJSONArray("intents");
        if (jsonArray != null) {
            List<AdSlotConfig> intentList = new ArrayList<AdSlotConfig>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String item = jsonArray.optString(i);
                AdSlotConfig intent = new AdSlotConfig();
                intent.parse(item);
                intentList.add(intent);
            }
            intents = intentList;
        }
        result = jsonObject.optString("result", "");
    }

    @Override
    protected boolean matchesContent(VoiceResult other) {
        if (other == null || !(other instanceof SkillResult)) {
            return false;
        }

        SkillResult target = (SkillResult) other;
        // Names are compared first with StringUtil.isEqual, so a name mismatch ends the check
        // before intents are looked at.
        if (!StringUtil.isEqual(skillName, target.skillName)) {
            return false;
        }

        // Equality ignores result. Both intents null counts as equal and one null as unequal;
        // otherwise sizes must match and each pair must match.
        if (intents == null && target.intents == null) {
            return true;
        }
        if (intents == null || target.intents == null) {
            return false;
        }
        if (intents.size() != target.intents.size()) {
            return false;
        }
        // Order matters: the same intents in a different order do not match.
        for (int i = 0; i < intents.size(); ++i) {
            AdSlotConfig thisAdSlotConfig = intents.get(i);
            AdSlotConfig otherAdSlotConfig = target.intents.get(i);
            if (!thisAdSlotConfig.matches(otherAdSlotConfig)) {
                return false;
            }
        }
        return true;
    }

    public static final int TYPE = 24;
}
