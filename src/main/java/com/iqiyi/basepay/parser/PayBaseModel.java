/*
 * Base for parsed payment models. It keeps the raw response text so toString can show it, and
 * offers an in-place ascending sort for items that expose an integer sort key.
 */
package com.iqiyi.basepay.parser;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.util.BaseCoreUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PayBaseModel extends JSONBaseModel implements Serializable {

    private static final Comparator<ISortableData> COMPARATOR = new Comparator<ISortableData>() {
        @Override
        public int compare(ISortableData o1, ISortableData o2) {
            int i1 = o1.sortKey();
            int i2 = o2.sortKey();
            return i1 - i2;
        }
    };

    private String dataString = "";

    @NonNull
    public static <T extends ISortableData> List<T> sort(List<T> list) {
        if (list == null) {
            return new ArrayList<>(1);
        }
        if (list.isEmpty() || list.size() == 1) {
            return list;
        }
        Collections.sort(list, COMPARATOR);
        return list;
    }

    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    @Override
    public String toString() {
        return BaseCoreUtil.isEmpty(dataString) ? super.toString() : dataString;
    }

    public interface ISortableData {

        int sortKey();
    }
}
