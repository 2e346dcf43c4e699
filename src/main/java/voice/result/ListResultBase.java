package voice.result;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import item.ItemInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A voice result that is a list of entries (albums, stars, videos). The detail holds them under
 * "items", each an object with "id", "name", "description", "url" and "cover". The entry class is
 * the type argument the subclass gives, so AlbumListResult, StarListResult and VideoListResult
 * only set their type.
 */
public abstract class ListResultBase<T extends ItemInfo> extends VoiceResult {

    public final List<T> items = new ArrayList<T>();

    /**
     * Entries are appended, never cleared. Entries that are not objects are skipped.
     */
    @Override
    protected void parseDetail(String detail) throws JSONException {
        JSONObject jsonObject = new JSONObject(detail);
        JSONArray jsonArray = jsonObject.optJSONArray("items");
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject vo = jsonArray.optJSONObject(i);
            if (vo == null) {
                continue;
            }
            T item = newItem();
            item.id = vo.optString("id", "");
            item.name = vo.optString("name", "");
            item.description = vo.optString("description", "");
            item.url = vo.optString("url", "");
            item.cover = vo.optString("cover", "");
            items.add(item);
        }
    }

    /**
     * Same result class and the same entries in the same order.
     */
    @Override
    protected boolean matchesContent(VoiceResult other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        List<?> otherItems = ((ListResultBase<?>) other).items;
        if (items.size() != otherItems.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            ItemInfo otherItem = (ItemInfo) otherItems.get(i);
            if (item == null ? otherItem != null : !item.isSameItem(otherItem)) {
                return false;
            }
        }
        return true;
    }

    /** A new entry of the class that the subclass names as its type argument. */
    @SuppressWarnings("unchecked")
    private T newItem() {
        Type superType = getClass().getGenericSuperclass();
        while (!(superType instanceof ParameterizedType)) {
            superType = ((Class<?>) superType).getGenericSuperclass();
        }
        Class<T> itemClass = (Class<T>) ((ParameterizedType) superType).getActualTypeArguments()[0];
        try {
            return itemClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + itemClass, e);
        }
    }
}
