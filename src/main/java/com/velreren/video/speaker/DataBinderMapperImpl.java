/*
 * Supplies the data-binding runtime with lookups for this module, which maps no layouts of its
 * own: the layout tables behind getDataBinder and getLayoutId are empty, and the binding-resource
 * table holds only id 0. The runtime asks collectDependencies for further mappers, and those
 * supply the real bindings and names.
 */
package com.velreren.video.speaker;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Empty table; SparseIntArray.get returns its default 0 for any missing key, so every lookup
     * here yields 0.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        // The base-adapters mapper and the com.velreren.jalronia mapper cover the layouts and BR ids this
        // mapper lacks.
        ArrayList arrayList = new ArrayList(2);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.velreren.jalronia.DataBinderMapperImpl());
        return arrayList;
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int i) {
        // Only id 0 is stored, mapped to "_all"; SparseArray.get returns null for any other id.
        return InnerBrLookup.sKeys.get(i);
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int i) {
        // The table is empty, so i2 is always 0 and the method returns null for every layout id
        // without reaching the exception.
        int i2 = INTERNAL_LAYOUT_ID_LOOKUP.get(i);
        if (i2 <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String str) {
        Integer num;
        // A null name or a name missing from the empty map both yield 0, the value the caller
        // treats as no layout.
        if (str == null || (num = InnerLayoutIdLookup.sKeys.get(str)) == null) {
            return 0;
        }
        return num.intValue();
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys;

        static {
            SparseArray<String> sparseArray = new SparseArray<>(1);
            sKeys = sparseArray;
            sparseArray.put(0, "_all");
        }

        private InnerBrLookup() {
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys;

        static {
            HashMap<String, Integer> hashMap = new HashMap<>(0);
            sKeys = hashMap;
        }

        private InnerLayoutIdLookup() {
        }
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] viewArr, int i) {
        // A null or empty array returns null before viewArr[0] is read, which would otherwise
        // throw.
        if (viewArr == null || viewArr.length == 0) {
            return null;
        }
        // As in the single-view overload, the lookup gives 0 here, so the null return is taken for
        // any id.
        int i2 = INTERNAL_LAYOUT_ID_LOOKUP.get(i);
        if (i2 <= 0 || viewArr[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }
}
