/*
 * Fills string fields of an event's data object with values from its card's share_data map. The
 * event's replaceKey object has same-named fields whose string values are share_data keys. Each
 * value found is copied into event.data, and the key field is then nulled. Fields are found by
 * reflection and cached in two static, double-checked slots: the first data class seen and its
 * declared-field map. replaceEventAttrs is the entry point from an event-data wrapper and locates
 * the owning Block and its card first.
 */
package org.velreren.basecard.v3.data.event;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.utils.CardDataUtils;

/**
 * 按卡片分享数据替换事件数据
 */
public class EventHelper {
    private static final String TAG = EventHelper.class.getSimpleName();
    /**
     * Volatile so that a reference published inside the synchronized block is seen by threads that
     * read it without the lock.
     */
    static volatile Class<?> sDataClass = null;
    static volatile HashMap<String, Field> sReflectFieldMap = null;

    static Class<?> getDataClass(Event.Data data) throws Exception {
        // Once set, returns the first class cached whatever object is passed later, so every
        // caller gets the same Class.
        if (sDataClass == null) {
            synchronized (EventHelper.class) {
                if (sDataClass == null) {
                    try {
                        sDataClass = data.getClass();
                    } catch (Exception e) {
                        CardLog.e(TAG, " sDataClass  not  success ! ", e.getMessage());
                        throw new Exception(e.getMessage());
                    }
                }
            }
        }
        return sDataClass;
    }

    /**
     * Builds from c only while the cache is null or empty; once it is filled, later calls return
     * it whatever c is. getDeclaredFields lists only fields declared by c itself, not inherited
     * ones, and setAccessible lets private ones be read and written.
     */
    static HashMap<String, Field> getReflectFieldMap(Class c) {
        if (sReflectFieldMap == null || sReflectFieldMap.size() == 0) {
            synchronized (EventHelper.class) {
                if (sReflectFieldMap == null || sReflectFieldMap.size() == 0) {
                    if (c != null) {
                        if (sReflectFieldMap == null) {
                            sReflectFieldMap = new HashMap<>();
                        }
                        Field[] fields = c.getDeclaredFields();
                        for (Field f : fields) {
                            if (f != null) {
                                f.setAccessible(true);
                                sReflectFieldMap.put(f.getName(), f);
                            }
                        }
                    }
                }
            }
        }
        return sReflectFieldMap;
    }


    /**
     * 处理 Data 里面的通过 key 替换 value 的逻辑
     *
     * @param event 点击事件
     * @param card  内容数据
     */
    public static void handleReplaceDataFromCardShareData(Event event, Card card) {
        if (event == null || card == null || card.share_data == null || card.share_data.size() == 0) {
            return;
        }
        if (event.replaceKey == null || event.data == null) {
            return;
        }
        Field itemField;
        HashMap<String, Field> itemMap;
        Class dataField;
        try {
            // Field names come from the cached class and are later matched by name in event.data.
            dataField = getDataClass(event.replaceKey);
            itemMap = getReflectFieldMap(dataField);
        } catch (Exception e) {
            CardLog.e(TAG, e);
            return;
        }
        if (itemMap == null || itemMap.size() == 0) {
            return;
        }

        for (Map.Entry<String, Field> entry : itemMap.entrySet()) {
            itemField = entry.getValue();
            String key = entry.getKey();
            if (itemField == null || TextUtils.isEmpty(key)) {
                continue;
            }
            Object obj;
            try {
                // The key field's value is a share_data key. E.g. replaceKey.title = "k" and
                // share_data {"k": "v"} end with event.data.title = "v".
                obj = itemField.get(event.replaceKey);
            } catch (IllegalAccessException e) {
                CardLog.e(TAG, e);
                continue;
            }
            if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
                String realKey = (String) obj;
                String shareDataValue = card.share_data.get(realKey);
                if (TextUtils.isEmpty(shareDataValue)) {
                    continue;
                }
                Field realDataField;
                HashMap<String, Field> eventDataMap;
                try {
                    // Both getters return the static caches, so this is the same map as itemMap,
                    // and realDataField is the same Field object as itemField.
                    eventDataMap = getReflectFieldMap(getDataClass(event.data));
                } catch (Exception e) {
                    CardLog.e(TAG, e);
                    continue;
                }
                if (eventDataMap == null) {
                    continue;
                }
                realDataField = eventDataMap.get(key);
                if (realDataField != null) {
                    try {
                        realDataField.set(event.data, shareDataValue);
                        // Clearing the key field makes a second call skip this field, so a value
                        // already replaced is not looked up again.
                        itemField.set(event.replaceKey, null);
                    } catch (Exception ignored) {
                        // 替换失败时忽略
                    }
                }
            }
        }
    }

    /**
     * @param v 只对Block数据和Element塞选数据有效
     */
    public static void replaceEventAttrs(org.velreren.basecard.v3.event.EventData v) {
        // The parameter is the EventData from the org.velreren.basecard.v3.event package, not the
        // one in this package. Without a replaceKey there is nothing to replace.
        if (v == null || v.getEvent() == null || v.getEvent().replaceKey == null) {
            return;
        }
        // A found element gives its Block through item; only when there is no element is the Block
        // looked up directly. share_data is then taken from that Block's card.
        Element e = CardDataUtils.getElement(v);
        Block b = null;
        if (e == null) {
            b = CardDataUtils.getBlock(v);
        } else if (e.item != null) {
            b = ((Block) e.item);
        }

        if (b != null && b.card != null) {
            EventHelper.handleReplaceDataFromCardShareData(v.getEvent(), b.card);
        }
    }

}
