/*
 * Single shared holder of the current category filter selections, keyed by filter name. getFilter
 * joins the non-empty values into the three_category_id parameter that
 * CategoryDetailInteractorImpl.requestPage sends. initData seeds the keys, putData and clearData
 * change one selection, and exit empties the map so that the next initData seeds it again.
 */
package org.velreren.speaker.net.category;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.speaker.LogUtils;
import org.velreren.speaker.net.category.detail.bean.CategoryDetailFilter;

/**
 * 记录分类筛选的状态
 */
public enum CategoryFilterInstance {
    instance;
    private final String TAG = "CategoryFilter";
    //用来存储当前的状态,如果其中有一个为空则表现为不添加到参数中
    private Map<String,String> filterMap ;

    CategoryFilterInstance() {
        filterMap = new HashMap<>();
    }

    public void clearData(String key) {
        filterMap.put(key,null);
    }

    public void exit(){
        filterMap.clear();
    }

    public String getClickValu(String type) {
        if(filterMap.containsKey(type)) {
            return filterMap.get(type);
        }
        LogUtils.e(TAG,"category instance get value :key is null");
        return null;
    }


    /**
     * Values that StringUtils.isEmptyArray reports as empty are skipped, and the rest are joined
     * with commas in HashMap iteration order, not insertion order. For example, kept values "12"
     * and "34" give "12,34" or "34,12", and no kept values give null.
     */
    public String getFilter() {
        //使用拼接的参数数
        String filterParams = null;
        int index = 0;
        for(String value : filterMap.values()) {
            if(StringUtils.isEmptyArray(value)){
                continue;
            }
            if(index == 0) {
                index ++;
                filterParams = value;
            }else {
                filterParams = filterParams + "," + value;
            }
        }
        return filterParams;
    }

    public void initData(List<CategoryDetailFilter> filterCategory) {
        if(StringUtils.isEmptyList(filterCategory)) {
            LogUtils.i(TAG,"CategoryFilterInstance initData is null ,no filter");
            return ;
        }
        // Seeding happens only while the map is empty, so selections survive repeated initData
        // calls until exit clears them.
        if(StringUtils.isEmptyMap(filterMap)) {
            LogUtils.i(TAG,"CategoryFilterInstance initData map is null need init");
            for(CategoryDetailFilter detailFilter : filterCategory) {
                filterMap.put(detailFilter.getName(),null);
            }
        }
    }
    public void putData(String key,String value) {
        if(filterMap.containsKey(key)) {
            filterMap.remove(key);
        }
        filterMap.put(key,value);
    }
}
