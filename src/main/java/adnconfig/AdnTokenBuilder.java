package adnconfig;

import android.util.Pair;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import adn.AdInfo;
import adn.AdnInitializer;
import adn.AdnLoaderProvider;

/**
 * Builds the ad request's network tokens from the newer config. first is each azt key's status
 * ("key@status#..."), second {"adnToken":{"<azt>":{"<adnType>":"code:token;..."}}} or null when
 * no network gave a token.
 */
public class AdnTokenBuilder {

    public static Pair<String, String> buildAdnToken(List<AztConfig> aztConfigs, Map<String, Object> pcList) {
        if (aztConfigs == null || aztConfigs.isEmpty()) {
            return new Pair<>("param_nil", null);
        }
        StringBuilder status = new StringBuilder();
        JSONObject tokens = new JSONObject();
        try {
            for (AztConfig azt : aztConfigs) {
                List<JSONObject> codes = AdnConfigCenter.getInstance().getCodes(azt);
                JSONObject aztTokens = new JSONObject();
                for (JSONObject code : codes) {
                    int adnType = code.optInt("adnType", 4);
                    String codeId = code.optString("codeId");
                    AdInfo adInfo = new AdInfo.Builder().setAdType(code.optInt("adnAdType", 2)).setCodeId(codeId).setCount(1).build();
                    String token = AdnLoaderProvider.getToken(AdnInitializer.appContext, adnType, adInfo);
                    if (token == null || token.isEmpty()) {
                        continue;
                    }
                    String key = String.valueOf(adnType);
                    String prev = aztTokens.optString(key, "");
                    aztTokens.put(key, prev.isEmpty() ? codeId + ":" + token : prev + ";" + codeId + ":" + token);
                }
                String state = codes.isEmpty() ? "cur_config_nil" : aztTokens.length() > 0 ? "has_token" : "no_token";
                if (status.length() > 0) {
                    status.append('#');
                }
                status.append(azt.key).append('@').append(state);
                if (aztTokens.length() > 0) {
                    tokens.put(azt.key, aztTokens);
                }
            }
        } catch (Exception e) {
            return new Pair<>(status.toString(), null);
        }
        if (tokens.length() == 0) {
            return new Pair<>(status.toString(), null);
        }
        try {
            return new Pair<>(status.toString(), new JSONObject().put("adnToken", tokens).toString());
        } catch (Exception e) {
            return new Pair<>(status.toString(), null);
        }
    }
}
