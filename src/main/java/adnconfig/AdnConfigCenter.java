package adnconfig;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The newer ad network config: the codes of each azt key ("adnData": {"azt": [{"codeId", "adnType",
 * "adnAdType", "plt"}]}) and the azt keys to preload ("adnPreConfig": [{"azt": [...], "plt"}]).
 */
public class AdnConfigCenter {
    private static final AdnConfigCenter INSTANCE = new AdnConfigCenter();

    private final Map<String, List<JSONObject>> codesByAzt = new ConcurrentHashMap<>();
    private final List<AztConfig> aztList = new CopyOnWriteArrayList<>();

    public static AdnConfigCenter getInstance() {
        return INSTANCE;
    }

    public void updateConfig(String data, String preConfig) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject obj = new JSONObject(data);
                Map<String, List<JSONObject>> temp = new ConcurrentHashMap<>();
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String azt = keys.next();
                    JSONArray codes = obj.optJSONArray(azt);
                    if (codes == null || codes.length() == 0) {
                        continue;
                    }
                    List<JSONObject> list = new ArrayList<>(codes.length());
                    for (int i = 0; i < codes.length(); i++) {
                        JSONObject code = codes.optJSONObject(i);
                        if (code != null) {
                            list.add(code);
                        }
                    }
                    temp.put(azt, list);
                }
                codesByAzt.clear();
                codesByAzt.putAll(temp);
            } catch (Exception ignored) {
                // A config that does not parse leaves the previous one in place.
            }
        }
        if (!TextUtils.isEmpty(preConfig)) {
            try {
                JSONArray array = new JSONArray(preConfig);
                List<AztConfig> temp = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject entry = array.optJSONObject(i);
                    JSONArray azts = entry != null ? entry.optJSONArray("azt") : null;
                    if (azts == null) {
                        continue;
                    }
                    int plt = entry.optInt("plt", 3);
                    for (int j = 0; j < azts.length(); j++) {
                        String azt = azts.optString(j);
                        if (!TextUtils.isEmpty(azt)) {
                            temp.add(new AztConfig(azt, plt));
                        }
                    }
                }
                aztList.clear();
                aztList.addAll(temp);
            } catch (Exception ignored) {
                // As above.
            }
        }
    }

    /**
     * Takes the comma-separated azt keys whose tokens are cached as the preload list, when no
     * preload config came with the data.
     */
    public void initConfig(String cacheTokenAzt) {
        if (!aztList.isEmpty() || TextUtils.isEmpty(cacheTokenAzt)) {
            return;
        }
        for (String azt : cacheTokenAzt.split(",")) {
            if (!TextUtils.isEmpty(azt.trim())) {
                aztList.add(new AztConfig(azt.trim()));
            }
        }
    }

    public List<AztConfig> getAztList() {
        return aztList;
    }

    /** The codes of the azt key that fit its platform: 1 phone, 2 pad, else either. */
    List<JSONObject> getCodes(AztConfig aztConfig) {
        List<JSONObject> codes = codesByAzt.get(aztConfig.key);
        if (codes == null) {
            return Collections.emptyList();
        }
        int mask = aztConfig.platform == 1 ? 1 : aztConfig.platform == 2 ? 2 : 3;
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject code : codes) {
            if ((code.optInt("plt", 3) & mask) > 0) {
                result.add(code);
            }
        }
        return result;
    }

    /** The ad type of the azt key's code with this id; 2 when there is none. */
    public int getCodeType(String azt, String codeId) {
        List<JSONObject> codes = codesByAzt.get(azt);
        if (codes != null) {
            for (JSONObject code : codes) {
                if (TextUtils.equals(code.optString("codeId"), codeId)) {
                    return code.optInt("adnAdType", 2);
                }
            }
        }
        return 2;
    }

    public boolean hasAdnCode(AztConfig aztConfig) {
        return !getCodes(aztConfig).isEmpty();
    }
}
