/*
 * Category model that builds a filter id into mCategoryId as "_id," followed by leaf ids joined
 * with "~". The leaf ids come either from the sort tree in subList or from preset keys.
 * setPresetKeys stores the keys and rebuilds the id from them. SortNode forms the tree and caches
 * each node's first child.
 */
package org.velreren.android.corejar.model;

import com.velreren.baselib.utils.StringUtils;
import org.velreren.basecard.common.utils.CardLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CategoryExt extends BaseCategory implements Serializable {
    public static final String FAKE_SORT_HINT_ID = "-99";
    /**
     * Separator between ids in the leaf id strings.
     */
    public static final String SPLITE_CHAR = "~";
    private static final String TAG = "CategoryExt";
    public String h5_url;
    @Deprecated
    public String mDefaultSort;
    public String defaultSort = "0";
    public String catId;
    public String catName;
    public String catIcon;
    public List<SortNode> subList;
    public List<SortNode> newSubList;
    public boolean hasToplist;
    public String defaultFilter;
    public String selectedWordsHint;

    public String rpage;
    public int defaultType;
    public String allSorts;
    public List<Object> sorts;
    public String source;
    public String cardId;
    public String hideVipTag;
    public List<String> preset_keys;
    public PresetKeys presetKeys;
    public List<CatTab> catTabs;

    private int hintColor;
    public boolean isSubType44;
    public int catShowType;
    public boolean showFilter;
    public boolean showAddCommonBtn;
    private List<SortNode> allSortLeafs;

    public CategoryExt(String id, String name) {
        super(id, name);
        this.catId = id;
        this.catName = name;
        // _id is parsed from the id string, with 0 passed as the fallback.
        _id = StringUtils.getInt(id, 0);
    }

    /**
     * For a top-level node (firstOnly true), getFirstLeaf fills the cache from leafList[0]. Deeper
     * levels use only an already cached first leaf, and stop at a leaf with id "0". Example: A's
     * leafList starts with B, B has cached C with id "5" and nothing cached below → [B, C]; if C's
     * id were "0" → [B].
     */
    public void addLeafs(SortNode sortNode, List<SortNode> leafList, boolean firstOnly) {

        SortNode firstLeaf;
        if (firstOnly) {
            firstLeaf = sortNode.getFirstLeaf();
        } else {
            firstLeaf = sortNode.getCachedFirstLeaf();
        }
        if (firstLeaf != null && (firstOnly || (!firstOnly && !"0".equals(firstLeaf.id)))) {
            leafList.add(firstLeaf);
            addLeafs(firstLeaf, leafList, false);
        }
    }

    public void setPresetKeys(PresetKeys presetKeys) {
        CardLog.log(TAG, "updatePresetKeys");
        this.presetKeys = presetKeys;
        updateFilterIds(true);
    }

    public String getLeafIdStr() {
        String str = "";
        // Skips nodes with a null id and nodes marked isIgnore 1.
        for (SortNode sn : getLeafs()) {
            if (sn.id != null && sn.isIgnore != 1) {
                str += sn.id + SPLITE_CHAR;
            }
        }
        // Strips the trailing separator: ids 3 and 7 give "3~7~" and then "3~7"; with no ids the
        // string stays "".
        int index = str.lastIndexOf(SPLITE_CHAR);
        if (index >= 0 && index + 1 == str.length()) {
            str = str.substring(0, index);
        }
        CardLog.log(TAG, "getLeafIdStrByLeafs:", str);
        return str;
    }

    public String getPresetLeafIdStr() {
        String str = "";
        if (presetKeys != null && !StringUtils.isEmptyList(presetKeys.keys)) {
            for (String tmp : presetKeys.keys) {
                // Empty keys and "0" are left out.
                if (!StringUtils.isEmpty(tmp) && !tmp.equals("0")) {
                    str += tmp + SPLITE_CHAR;
                }
            }


            int index = str.lastIndexOf(SPLITE_CHAR);
            if (index >= 0 && index + 1 == str.length()) {
                str = str.substring(0, index);
            }
        }
        CardLog.log(TAG, "getLeafIdStrByPresetKeys:", str);
        return str;
    }

    public List<SortNode> getLeafs() {
        List<SortNode> leafList = new ArrayList();
        if (this.subList == null) {
            return leafList;
        }
        for (SortNode sortNode : this.subList) {
            addLeafs(sortNode, leafList, true);
        }

        return leafList;
    }

    public void setCardInfo(String cardId, String source) {
        this.cardId = cardId;
        this.source = source;
    }

    public void updateFilterIds(boolean isPresetKeys) {
        // mCategoryId is rebuilt from scratch each call: _id 12 with leaf ids "3~7" gives
        // "12,3~7"; with no leaves it gives "12,".
        mCategoryId = String.valueOf(_id);
        String leafIdStr = isPresetKeys ? getPresetLeafIdStr() : getLeafIdStr();
        mCategoryId += ("," + leafIdStr);
        CardLog.log(TAG, "updateFilterIds: leafIdStr=", leafIdStr);

    }

    @Override
    public BaseCategory setDefaultSort(String defaultSort) {
        // mDefaultSort keeps the first value set while it is null; every call still updates the
        // base class.
        if (mDefaultSort == null) {
            mDefaultSort = defaultSort;
        }
        return super.setDefaultSort(defaultSort);
    }

    public static class SortNode implements Serializable {

        public String id;
        public String name;
        public int isIgnore;
        public String isDefault;
        public String parentName;
        public SortNode parent;
        public List<SortNode> leafList;
        public SortNode firstLeaf;

        /**
         * Lazily caches the first child; once set, the cached node is returned even if leafList
         * changes.
         */
        public SortNode getFirstLeaf() {
            if (firstLeaf == null && !StringUtils.isEmptyList(this.leafList)) {
                firstLeaf = leafList.get(0);
            }
            return firstLeaf;
        }

        public SortNode getCachedFirstLeaf() {
            return firstLeaf;
        }

        public int bg_color = 0;
        public int font_color = 0;
        public int selected_color = 0;

        /**
         * Nodes are equal when the other's id is non-empty and matches this id; otherwise the base
         * equality is used.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof SortNode) {
                SortNode other = (SortNode) o;
                if (!StringUtils.isEmpty(other.id) && other.id.equals(this.id)) {
                    return true;
                }
            }
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }
}
