/*
 * Maps data-binding layout resource ids and root-view tags to binding classes for three merge item
 * layouts. A layout id is first turned into a small local id through INTERNAL_LAYOUT_ID_LOOKUP.
 * The view's tag is then checked against the expected "layout/<name>_0" string before the matching
 * binding is built. getLayoutId goes the other way, from tag to layout id through LayoutIdMap, so
 * both tables must list the same layouts and tags or one direction will miss. Binding-variable ids
 * resolve to names through BrIdMap.
 */
package com.velreren.jalronia;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import binding.ItemMergeFunctionBarBinding;
import binding.PrefsHelper;
import binding.UiTaskRunner;
import res.LayoutRes;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means the
   * layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);
  
  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.item_merge_function_bar, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.item_merge_liked, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.item_merge_loading, 3);
  }
  
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Registering the base adapters mapper lets layouts owned by that library resolve through
    // their own mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  
  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is mapped, and SparseArray.get returns null for any other id.
    return BrIdMap.brNames.get(localId);
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, LayoutRes.item_merge_liked maps to 2, which selects the UiTaskRunner branch; an
    // unknown layout id gives 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      Object tag = view.getTag();
      // A handled layout whose root view has no tag throws instead of returning null.
      if (tag == null)
        throw new RuntimeException("view must have a tag"); 
      switch (localizedLayoutId) {
        case 3:
          // The tag must equal the string exactly; any other tag value throws an
          // IllegalArgumentException that includes the received tag.
          if ("layout/item_merge_loading_0".equals(tag))
            return new PrefsHelper(bindingComponent, view); 
          throw new IllegalArgumentException("The tag for item_merge_loading is invalid. Received: " + tag);
        case 2:
          if ("layout/item_merge_liked_0".equals(tag))
            return new UiTaskRunner(bindingComponent, view); 
          throw new IllegalArgumentException("The tag for item_merge_liked is invalid. Received: " + tag);
        case 1:
          if ("layout/item_merge_function_bar_0".equals(tag))
            return new ItemMergeFunctionBarBinding(bindingComponent, view); 
          throw new IllegalArgumentException("The tag for item_merge_function_bar is invalid. Received: " + tag);
      } 
    } 
    // Null signals that the layout id is not one of the three handled here.
    return null;
  }
  
  @Override
  public int getLayoutId(String tag) {
    // Both null and unknown tags give 0, the same not-found value the local lookup uses.
    if (tag == null)
      return 0; 
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    // The null check avoids a NullPointerException when unboxing the result for an unknown tag.
    return (tmpVal == null) ? 0 : tmpVal;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if (views == null || views.length == 0)
      return null; 
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if (tag == null)
        throw new RuntimeException("view must have a tag"); 
    } 
    return null;
  }
  
  /**
   * Each table lives in its own nested holder class, so its static initializer runs on the first
   * access to that class.
   */
  private static class BrIdMap {
    static final SparseArray<String> brNames;
    
    static {
      brNames = new SparseArray<String>(1);
      brNames.put(0, "_all");
    }
  }
  
  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIds;
    
    static {
      // Keys must match the tags tested in getDataBinder exactly.
      layoutIds = new HashMap<String, Integer>(3);
      layoutIds.put("layout/item_merge_function_bar_0", Integer.valueOf(LayoutRes.item_merge_function_bar));
      layoutIds.put("layout/item_merge_liked_0", Integer.valueOf(LayoutRes.item_merge_liked));
      layoutIds.put("layout/item_merge_loading_0", Integer.valueOf(LayoutRes.item_merge_loading));
    }
  }
}
