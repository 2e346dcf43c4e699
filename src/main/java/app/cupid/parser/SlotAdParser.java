/*
 * Splits an ad response into per-template ad lists. getCreativeObject walks the "slots" array,
 * picks a parser by each slot's templateType and stores the parsed ads in a raw HashMap keyed by
 * that type. appendAds merges slots that share a type. Parsing runs only while PridaViaManager
 * reports ads or tab ads as enabled.
 */
package app.cupid.parser;

import app.playerlog.PlayerLogger;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotAdParser extends CreativeParser
{
    /**
     * Appends ads to the list already stored under slotId, mutating that list in place. If nothing
     * is stored yet, or the stored value is not a List, ads itself becomes the value. The int key
     * is boxed to Integer, so get and put match on the same key.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private HashMap appendAds(HashMap hashMap, int slotId, List ads) {
        Object object = hashMap.get(slotId);
        if (object instanceof List) {
			List list = (List) object;
            list.addAll(ads);
            hashMap.put(slotId, list);
        } else {
            hashMap.put(slotId, ads);
        }
        return hashMap;
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Object getCreativeObject(JSONObject jsonObject) {
        try {
            // A missing "slots" key, or a slot without templateType, throws. The catch then
            // returns null for the whole response and drops any slots already parsed.
            JSONArray jsonArray = jsonObject.getJSONArray("slots");
            HashMap slotObjectMap = new HashMap();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJsonObject = jsonArray.getJSONObject(i);
                int templateType = itemJsonObject.getInt("templateType");
                PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "RenderTabADParser", "; OnSlotReady(String json) ### templateType= ", templateType, " json= ", itemJsonObject);
                // The enable check runs once per slot. With both flags off, every slot is skipped
                // and an empty map is returned.
                if (PridaViaManager.getInstance().isAdEnabled() || PridaViaManager.getInstance().isTabAdEnabled()) {
                    if (templateType == 13) {
                        appendAds(slotObjectMap, 13, new OverlayAdParser().getCupidAds(itemJsonObject.toString()));
                    }

                    if (templateType == 16) {
                        appendAds(slotObjectMap, 16, new PauseAdParser2().getCupidAds(itemJsonObject.toString()));
                    }

                    if (templateType == 18) {
                        appendAds(slotObjectMap, 18, new TitleAdParser().getCupidAds(itemJsonObject.toString()));
                    }

                    if (templateType == 19) {
                        appendAds(slotObjectMap, 19, new PatchAdParser().getCupidAds(itemJsonObject.toString()));
                    }

                    if (templateType == 15) {
                        appendAds(slotObjectMap, 15, new ImageAdParser().getCupidAds(itemJsonObject.toString()));
                    }

                    // Types 20, 24, 44 and 50 all use VideoAdParser, and types 15 and 51 use
                    // ImageAdParser, yet each type keeps its own map key. Any other templateType
                    // is skipped.
                    if (templateType == 20) {
                        appendAds(slotObjectMap, 20, new VideoAdParser().getCupidAds(itemJsonObject.toString()));
                    }

                    if (templateType == 24) {
                        appendAds(slotObjectMap, 24, new VideoAdParser().getCupidAds(itemJsonObject.toString()));
                    }

                    if (templateType == 44) {
                        appendAds(slotObjectMap, 44, new VideoAdParser().getCupidAds(itemJsonObject.toString()));
                    }

                    if (templateType == 50) {
                        appendAds(slotObjectMap, 50, new VideoAdParser().getCupidAds(itemJsonObject.toString()));
                    }

                    if (templateType == 51) {
                        appendAds(slotObjectMap, 51, new ImageAdParser().getCupidAds(itemJsonObject.toString()));
                    }
                }
            }
            return slotObjectMap;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
