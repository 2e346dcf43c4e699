/*
 * In-process memory store with separate string and object maps, reached through getInstance.
 * Values stay until resetData blanks one key or clearAllData empties both maps.
 */
package org.velreren.android.card.v3.utils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.velreren.basecard.common.utils.CollectionUtils;

/**
 * 这是一个存放数据的地方，建议在应用结束前，调用此类的clearAllData方法，避免内存泄露
 */
public class MemDataHolder {
    private static MemDataHolder sInstance;
    /**
     * Declared as HashMap but built as LinkedHashMap, so entries keep their insertion order.
     */
    private HashMap<String, String> strMap = new LinkedHashMap<>();
    private HashMap<String, Object> objMap= new LinkedHashMap<>();
    private MemDataHolder() {
        //nothing need to do here
    }

    /**
     * Holder creates the instance on first use and it is then cached in sInstance. The constructor
     * and Holder are private, so every caller gets this instance, which is why saveData and
     * saveObject can return sInstance for chaining.
     */
    public static MemDataHolder getInstance() {
        if (sInstance == null) {
            sInstance = Holder.INSTANCE;
        }
        return sInstance;
    }

    /**
     * 删除所有的数据
     */
    public void clearAllData() {
        strMap.clear();
        objMap.clear();
    }

    /**
     * 查询是否包含对应的数据
     */
    public boolean containKey(@NonNull String key) {
        // Checks only the string map; a key stored only through saveObject reports false.
        return !CollectionUtils.isNullOrEmpty(strMap) && strMap.containsKey(key);
    }

    /**
     * 返回对应的数据
     */
    public String getData(String key) {
        if (containKey(key)) {
            return strMap.get(key);
        }
        // A missing key and a reset key both give an empty string, so callers cannot tell them
        // apart by the value.
        return "";
    }

    /**
     * 获取Object
     */
    public Object getObject(@NonNull String key){
        if(!CollectionUtils.isNullOrEmpty(objMap) && objMap.containsKey(key)){
            return objMap.get(key);
        }
        return null;
    }

    /**
     * 重置对应的数据，这样内存才可以更快的释放内存
     */
    public void resetData(String key) {
        // The key stays present after a reset: containKey still returns true and getData returns
        // an empty string, while an object key keeps mapping to null.
        if (containKey(key)) {
            strMap.put(key, "");
        }
        if(!CollectionUtils.isNullOrEmpty(objMap) && objMap.containsKey(key)){
            objMap.put(key, null);
        }
    }

    /**
     * 存放数据
     */
    public MemDataHolder saveData(@NonNull String key, @NonNull String value) {
        strMap.put(key, value);
        return sInstance;
    }

    /**
     * 存放任意的数据
     */
    public MemDataHolder saveObject(@NonNull String key, @NonNull Object value){
        objMap.put(key, value);
        return sInstance;
    }

    private static class Holder {
        public static final MemDataHolder INSTANCE = new MemDataHolder();
    }
}
