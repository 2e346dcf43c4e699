package ads.creative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.tunnel.AdRequestConfig;
import ads.tunnel.CupidLog;

/**
 * One ad slot of a response: its index, type, zone and source, with the ad items it carries and
 * the items that follow them.
 */
public class AdGroup {
    private final int index;
    private final int type;
    private final String zoneId;
    private final String sourceId;
    private final List<AdItem> items;
    private final List<AdItem> nextItems;
    /** Items the server or the client filtered out; they are not shown. */
    private final List<AdItem> filteredItems;
    /** Empty-ad items: no creative, only the trackings of an empty impression. */
    private final List<AdItem> emptyTrackings;
    /** Position among the slots of a response; -1 when the server gives none. */
    private final int sortOrder;
    private final int value;
    private final int timeoutCode;
    private final int status;
    private final boolean limited;
    private final boolean full;
    private final boolean frequencyLimited;
    private final boolean timeLimited;
    private final boolean imageFiltered;
    private final boolean gifFiltered;
    private final boolean cimlTag;

    public AdGroup(int index, JSONObject slotObj, AdRequestConfig config) {
        this.index = index;
        this.type = slotObj.optInt("type");
        this.zoneId = slotObj.optString("zoneId");
        this.sourceId = slotObj.optString("sourceId");
        this.items = parseItems(slotObj.optJSONArray("items"), slotObj, config);
        this.nextItems = parseItems(slotObj.optJSONArray("nextItems"), slotObj, config);
        this.filteredItems = parseItems(slotObj.optJSONArray("filteredItems"), slotObj, config);
        this.emptyTrackings = parseItems(slotObj.optJSONArray("emptyTrackings"), slotObj, config);
        this.sortOrder = slotObj.optInt("sortOrder", -1);
        this.value = slotObj.optInt("value", items.size());
        this.timeoutCode = slotObj.optInt("timeoutCode");
        this.status = slotObj.optInt("status");
        this.limited = slotObj.optBoolean("limited");
        this.full = slotObj.optBoolean("full");
        this.frequencyLimited = slotObj.optBoolean("frequencyLimited");
        this.timeLimited = slotObj.optBoolean("timeLimited");
        this.imageFiltered = slotObj.optBoolean("imageFiltered");
        this.gifFiltered = slotObj.optBoolean("gifFiltered");
        this.cimlTag = slotObj.has("ciml");
    }

    private List<AdItem> parseItems(JSONArray array, JSONObject slotObj, AdRequestConfig config) {
        List<AdItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject itemObj = array.optJSONObject(i);
            if (itemObj == null) {
                continue;
            }
            try {
                list.add(new AdItem(i, this, type, itemObj, slotObj, config));
            } catch (JSONException e) {
                CupidLog.errorWithException("AdGroup(): item " + i, e);
            }
        }
        return list;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public List<AdItem> getItems() {
        return items;
    }

    public List<AdItem> getNextItems() {
        return nextItems;
    }

    /** The slot id the response gave this slot (its index among the response's slots). */
    public int getSlotId() {
        return index;
    }

    public int getSlotType() {
        return type;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public List<AdItem> getAds() {
        return items;
    }

    public List<AdItem> getAdItems() {
        return items;
    }

    public boolean hasNoAds() {
        return items.isEmpty();
    }

    public List<AdItem> getFilteredItems() {
        return filteredItems;
    }

    public List<AdItem> getEmptyTrackings() {
        return emptyTrackings;
    }

    public List<AdItem> getEmaItems() {
        return emptyTrackings;
    }

    /** How many ads the slot can show; 0 or less means nothing to show. */
    public int getValue() {
        return value;
    }

    /** Whether the slot's ads still have to be loaded from an ad network before they show. */
    public boolean getDuration() {
        return hasAdnAds();
    }

    /** Same as getDuration: the slot's ads come from an ad network, loaded in real time. */
    public boolean isRealtime() {
        return hasAdnAds();
    }

    /** What to do when the ad network load times out: 0 falls back to local data, else shows the server's. */
    public int getTimeoutCode() {
        return timeoutCode;
    }

    public int getStatus() {
        return status;
    }

    public boolean isLimited() {
        return limited;
    }

    public boolean isFull() {
        return full;
    }

    public boolean isFrequencyLimited() {
        return frequencyLimited;
    }

    public boolean isTimeLimited() {
        return timeLimited;
    }

    /** No limit keeps the slot from serving. */
    public boolean isAvailable() {
        return !limited && !full && !frequencyLimited && !timeLimited;
    }

    public boolean isImageFiltered() {
        return imageFiltered;
    }

    public boolean isGifFiltered() {
        return gifFiltered;
    }

    /** Whether an item of the slot comes from an ad network (order item type above 3). */
    public boolean hasAdnAds() {
        for (AdItem item : items) {
            if (item.getOrderItemType() > 3) {
                return true;
            }
        }
        return false;
    }

    public boolean isAdnEnabled() {
        return hasAdnAds();
    }

    /** The boot screen slot (type 2) of a giant screen response. */
    public boolean isPrimary() {
        return type == 2;
    }

    /** The follow-up slot (type 3) of a giant screen response. */
    public boolean isSecondary() {
        return type == 3;
    }

    /** An empty slot that still carries the trackings of its empty impression. */
    public boolean isEnabledForPingback() {
        return hasNoAds() && !emptyTrackings.isEmpty();
    }

    /** Whether the slot carries the ciml (can impression local ad) tag. */
    public boolean hasCimlTag() {
        return cimlTag;
    }
}
