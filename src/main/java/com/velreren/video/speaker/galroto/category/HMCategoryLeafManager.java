/*
 * Builds a tree of Leaf nodes from a Card's category groups and tracks which leaves are selected,
 * so the selection can be turned into request parameters, a sort key and display strings. init
 * parses the main groups into mCategoryList and the recommended groups into mFoldTagList; each
 * root Leaf owns a recursive leafList. Every leaf flagged defaultSelected becomes its parent's
 * selected child and is appended to mSelectedList. The selection then changes through
 * update(Leaf), the id- or name-based update calls, or reset, which set each parent's selected
 * pointer and mSelectedList together. getFilterTags, getSortStr, getSelectedTags and
 * getSelectedWords only read that shared state, and return empty strings until init has built a
 * tree.
 */
package com.velreren.video.speaker.galroto.category;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.speaker.galroto.bean.Card;
import com.velreren.video.speaker.galroto.bean.CategoryGroup;
import com.velreren.video.speaker.galroto.bean.CategoryLeaf;
import com.velreren.video.speaker.galroto.bean.Event;

import app.datetime.ColorUtils2;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HMCategoryLeafManager {
    public static final String TAG = "CategoryLeafManager";
    /**
     * Sentinel for an unset colour, passed as the fallback to ColorUtils2.parseColor and tested by
     * the row adapter; being 0, it also equals fully transparent black.
     */
    public static final int INVALID_COLOR = 0;
    private String mCategoryId;
    /**
     * Root leaves, one per main CategoryGroup in card order; the root itself is never selected,
     * only leaves beneath it.
     */
    private List<Leaf> mCategoryList = new ArrayList<>();
    /**
     * Roots built from recCategoryGroups; reset, both update(String) forms and getSelectedWords
     * walk them after mCategoryList, but print does not.
     */
    private List<Leaf> mFoldTagList = new ArrayList<>();
    private String defaultFilter;
    /**
     * Selected leaves of every depth in selection order; update(Leaf) inserts a replacement at the
     * index of the leaf it replaces, so a group keeps its place.
     */
    private List<Leaf> mSelectedList = new ArrayList<>();
    private int mHintColor;

    public HMCategoryLeafManager(String mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public List<Leaf> getAllCategoryList() {
        return mCategoryList;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getDefaultFilter() {
        return defaultFilter;
    }

    public void setDefaultFilter(String defaultFilter) {
        this.defaultFilter = defaultFilter;
    }

    /**
     * Joins leafParams of selected leaves with commas, skipping nulls, sort leaves (isSort 1),
     * ignored leaves (isIgnore 1) and empty params; e.g. "a=1", a sort leaf, then "b=2" give
     * "a=1,b=2".
     */
    public String getFilterTags() {
        String filterTags = "";
        for (Leaf selected : mSelectedList) {
            if (selected != null && selected.isSort != 1 && selected.isIgnore != 1 && !TextUtils.isEmpty(selected.leafParams)) {
                if (TextUtils.isEmpty(filterTags)) {
                    filterTags = selected.leafParams;
                } else {
                    filterTags += "," + selected.leafParams;
                }
            }
        }
        DebugLog.d(TAG, ">>> FilterTags=", filterTags, "");
        return filterTags;
    }

    public List<Leaf> getFoldTagList() {
        return mFoldTagList;
    }

    public int getHintColor() {
        return mHintColor;
    }

    public List<Leaf> getSelectedList() {
        return mSelectedList;
    }

    /**
     * Builds a "first:selected[:child];" description of the selected leaves.
     */
    public String getSelectedTags() {
        StringBuilder sb = new StringBuilder();

        List<Leaf> selectList = getSelectedList();

        if (CollectionUtils.isCollectionEmpty(selectList))
            return sb.toString();

        // Leaves already written, as an entry or as the child part of an earlier entry; later
        // occurrences are skipped. contains uses Leaf.equals, so matching is by leafId, else
        // leafName.
        List<Leaf> doneIt = new ArrayList<>();
        for (int i = 0; i < selectList.size(); i++) {
            Leaf current = selectList.get(i);

            if (doneIt.contains(current)) {
                continue;
            }

            String selectedName = "";

            // A leaf with siblings that is not the first sibling is written as "first:name" plus
            // its own selected child; e.g. siblings [All, Drama], Drama selected with child Korean
            // gives "All:Drama:Korean;".
            if (current.parent != null && current.parent.leafList != null && current.parent.leafList.size() > 0) {
                Leaf firstCategory = current.parent.leafList.get(0);
                if (!firstCategory.equals(current)) {
                    sb.append(firstCategory.leafName);
                    sb.append(":");
                    selectedName = current.leafName;
                    sb.append(selectedName);
                    doneIt.add(current);

                    if (current.selected != null) {
                        sb.append(":");
                        selectedName = current.selected.leafName;
                        sb.append(selectedName);
                        doneIt.add(current.selected);
                    }

                    sb.append(";");
                } else {
                    selectedName = current.leafName;

                    sb.append(selectedName);
                    sb.append(";");
                }
            } else {
                //不在正常编排中
                selectedName = current.leafName;

                sb.append(selectedName);
                sb.append(";");
            }
        }

        return sb.toString();
    }

    /**
     * Joins the show names of all selected leaves with " . ".
     */
    public String getSelectedWords() {
        // Follows each root's chain of selected pointers downward, so only the chosen path of a
        // group contributes; hideThumbnail 1 leaves are passed through but not named. E.g.
        // root→Drama→Korean(hidden) and root→2020 give "Drama . 2020".
        String showNameStr = "";
        for (Leaf leaf : mCategoryList) {
            Leaf tempLeaf = leaf;
            while (tempLeaf.selected != null) {
                if (tempLeaf.selected.hideThumbnail != 1) {
                    if (!TextUtils.isEmpty(showNameStr)) {
                        showNameStr = showNameStr + " . " + tempLeaf.selected.getShowName();
                    } else {
                        showNameStr = tempLeaf.selected.getShowName();
                    }
                }
                tempLeaf = tempLeaf.selected;
            }
        }
        // Fold-tag names continue the same " . "-separated string after the main groups.
        if (!CollectionUtils.isCollectionEmpty(mFoldTagList)) {
            for (Leaf leaf : mFoldTagList) {
                Leaf tempLeaf = leaf;
                while (tempLeaf.selected != null) {
                    if (tempLeaf.selected.hideThumbnail != 1) {
                        if (!TextUtils.isEmpty(showNameStr)) {
                            showNameStr = showNameStr + " . " + tempLeaf.selected.getShowName();
                        } else {
                            showNameStr = tempLeaf.selected.getShowName();
                        }
                    }
                    tempLeaf = tempLeaf.selected;
                }
            }
        }
        return showNameStr;
    }

    /**
     * Returns the leafId of the first selected sort leaf (isSort 1) without a leading "s", e.g.
     * "s4" gives "4"; "" when none is selected.
     */
    public String getSortStr() {
        String leafId = "";
        Iterator it = this.mSelectedList.iterator();
        while (it.hasNext()) {
            Leaf leaf = (Leaf) it.next();
            if (leaf != null && leaf.isSort == 1) {
                leafId = removePrefix(leaf.leafId);
                break;
            }
        }
        DebugLog.d(TAG, ">>> s=", leafId, "");
        return leafId;
    }

    /**
     * A null card or one without categoryGroups leaves the current tree untouched; otherwise all
     * three lists are cleared first so selections from an older tree do not linger.
     */
    public void init(Card card) {
        if (card != null && CollectionUtils.isCollectionNotEmpty(card.categoryGroups)) {
            mCategoryList.clear();
            mSelectedList.clear();
            mFoldTagList.clear();

            for (CategoryGroup category : card.categoryGroups) {
                Leaf leaf = new Leaf();

                leaf.leafId = category.subId;
                leaf.leafName = category.subName;

                // parseLeafTree also records default selections, so mSelectedList starts in
                // depth-first parse order.
                leaf.leafList = parseLeafTree(category.categoryLeafList, leaf);

                mCategoryList.add(leaf);
            }

            // recCategoryGroups are optional; without them mFoldTagList stays empty.
            if (!CollectionUtils.isCollectionEmpty(card.recCategoryGroups)) {
                for (CategoryGroup group : card.recCategoryGroups) {
                    Leaf leaf = new Leaf();
                    leaf.leafId = group.subId;
                    leaf.leafName = group.subName;

                    leaf.leafList = parseLeafTree(group.categoryLeafList, leaf);

                    mFoldTagList.add(leaf);
                }
            }
        }
    }

    /**
     * Writes one line per main root as "id#name#alias[selectedId,parentId]", then its subtree via
     * printLeaf, to stdout when consolePrint is true, else to DebugLog.
     */
    public void print(boolean consolePrint) {
        if (CollectionUtils.isCollectionNotEmpty(mCategoryList)) {
            for (Leaf leaf : mCategoryList) {
                Leaf selected = leaf.selected;
                Leaf parent = leaf.parent;
                StringBuilder append = new StringBuilder().append(">>> ").append(leaf.leafId).append("#").append(leaf.leafName).append("#").append(leaf.aliasName).append("[");
                String str = selected != null ? selected.leafId : "";
                append = append.append(str).append(",");
                str = parent != null ? parent.leafId : "";
                str = append.append(str).append("]").toString();
                if (consolePrint) {
                    System.out.println(str);
                } else {
                    DebugLog.d(TAG, str);
                }
                if (CollectionUtils.isCollectionNotEmpty(leaf.leafList)) {
                    printLeaf(leaf.leafList, 0, consolePrint);
                }
            }
        }
    }

    /**
     * Rebuilds the selection from defaultSelected flags. A parent with no default child is left
     * with no selection.
     */
    public void reset() {
        // Clearing is required first because resetDefault only appends; selected pointers are
        // cleared per parent inside resetDefault.
        mSelectedList.clear();
        if (CollectionUtils.isCollectionNotEmpty(mCategoryList)) {
            for (Leaf leaf : mCategoryList) {
                if (CollectionUtils.isCollectionNotEmpty(leaf.leafList)) {
                    resetDefault(leaf.leafList, leaf);
                }
            }
        }
        if (CollectionUtils.isCollectionNotEmpty(mFoldTagList)) {
            for (Leaf leaf : mFoldTagList) {
                if (CollectionUtils.isCollectionNotEmpty(leaf.leafList)) {
                    resetDefault(leaf.leafList, leaf);
                }
            }
        }
    }

    public void setHintColor(int hintColor) {
        mHintColor = hintColor;
    }

    /**
     * Selects leaves whose leafId appears in a "~"-separated list; empty pieces are dropped, so
     * "a~~b" yields {a, b}. Each match replaces its parent's choice through update(Leaf); groups
     * with no match keep their current selection.
     */
    public void update(String leafIds) {
        DebugLog.d(TAG, ">>> update=", leafIds, "");
        if (!TextUtils.isEmpty(leafIds)) {
            String[] stringArray = leafIds.split("~");
            HashSet<String> hashSet = null;
            // "~~" splits to an empty array, leaving hashSet null so both passes are skipped.
            if (stringArray.length > 0) {
                hashSet = new HashSet();
                for (String str : stringArray) {
                    if (!TextUtils.isEmpty(str)) {
                        hashSet.add(str);
                    }
                }
            }
            if (CollectionUtils.isCollectionNotEmpty(mCategoryList) && hashSet != null) {
                for (Leaf leaf : mCategoryList) {
                    markLeafSelected(leaf.leafList, hashSet);
                }
            }
            if (CollectionUtils.isCollectionNotEmpty(mFoldTagList) && hashSet != null) {
                for (Leaf leaf : mFoldTagList) {
                    markLeafSelected(leaf.leafList, hashSet);
                }
            }
        }
    }

    /**
     * Same flow as update(String) but matched on leafName, so of two siblings sharing a name only
     * the first in list order is selected.
     */
    public void updateByName(String leafnames) {
        DebugLog.d(TAG, ">>> update=", leafnames, "");
        if (!TextUtils.isEmpty(leafnames)) {
            String[] stringArray = leafnames.split("~");
            HashSet<String> hashSet = null;
            if (stringArray.length > 0) {
                hashSet = new HashSet();
                for (String str : stringArray) {
                    if (!TextUtils.isEmpty(str)) {
                        hashSet.add(str);
                    }
                }
            }
            if (CollectionUtils.isCollectionNotEmpty(mCategoryList) && hashSet != null) {
                for (Leaf leaf : mCategoryList) {
                    markLeafSelectedByName(leaf.leafList, hashSet);
                }
            }
            if (CollectionUtils.isCollectionNotEmpty(mFoldTagList) && hashSet != null) {
                for (Leaf leaf : mFoldTagList) {
                    markLeafSelectedByName(leaf.leafList, hashSet);
                }
            }
        }
    }

    /**
     * Makes leaf its parent's selected child; roots and leaves that carry actions are ignored. The
     * old choice and the chain selected beneath it leave mSelectedList first, and the new leaf
     * takes the old choice's index, else is appended. E.g. [A, B, C] with C under B, replacing B
     * by B2, gives [A, B2]. Selecting the leaf that is already chosen clears the selection below
     * it.
     */
    public void update(Leaf leaf) {
        if (leaf != null && leaf.parent != null && leaf.actions == null) {
            DebugLog.d(TAG, ">>> update=", leaf.leafId, "#", leaf.leafName, "#", leaf.aliasName);
            int removeLeaf = unSelectLeaf(leaf.parent.selected);
            if (removeLeaf != -1) {
                mSelectedList.add(removeLeaf, leaf);
            } else {
                mSelectedList.add(leaf);
            }
            leaf.parent.selected = leaf;
        }
    }

    /**
     * Selects the first leaf at this level whose id is in the set and descends only into its
     * children; the break ignores later matches, and ids under other branches have no effect.
     */
    private void markLeafSelected(List<Leaf> leafList, HashSet<String> set) {
        if (CollectionUtils.isCollectionNotEmpty(leafList)) {
            for (Leaf leaf : leafList) {
                if (leaf != null && set.contains(leaf.leafId)) {
                    update(leaf);
                    if (CollectionUtils.isCollectionNotEmpty(leaf.leafList)) {
                        markLeafSelected(leaf.leafList, set);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Name-matching twin of markLeafSelected, with the same first-match-per-level rule.
     */
    private void markLeafSelectedByName(List<Leaf> leafList, HashSet<String> set) {
        if (CollectionUtils.isCollectionNotEmpty(leafList)) {
            for (Leaf leaf : leafList) {
                if (leaf != null && set.contains(leaf.leafName)) {
                    update(leaf);
                    if (CollectionUtils.isCollectionNotEmpty(leaf.leafList)) {
                        markLeafSelectedByName(leaf.leafList, set);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Recursively copies CategoryLeaf data into Leaf nodes linked to their parent. Returns null,
     * not an empty list, for null or empty input, so leafList may be null. If several siblings are
     * defaultSelected, the last becomes parent.selected but all are added to mSelectedList.
     */
    private List<Leaf> parseLeafTree(List<CategoryLeaf> categoryLeaves, Leaf parent) {

        if (CollectionUtils.isCollectionNotEmpty(categoryLeaves)) {
            List<Leaf> retList = new ArrayList<>();
            for (CategoryLeaf categoryLeaf : categoryLeaves) {
                Leaf leaf = new Leaf();

                leaf.leafId = categoryLeaf.leafId;
                leaf.leafName = categoryLeaf.leafName;
                leaf.aliasName = categoryLeaf.aliasName;
                leaf.leafParams = categoryLeaf.leafParams;
                leaf.defaultSelected = categoryLeaf.defaultSelected;
                leaf.hideThumbnail = categoryLeaf.hideThumbnail;
                leaf.isIgnore = categoryLeaf.isIgnore;
                leaf.isSort = categoryLeaf.isSort;
                leaf.show_order = categoryLeaf.show_order;
                leaf.source = categoryLeaf.source;
                leaf.actions = categoryLeaf.actions;
                leaf.bg_color = ColorUtils2.parseColor(categoryLeaf.bg_color, INVALID_COLOR);
                leaf.font_color = ColorUtils2.parseColor(categoryLeaf.font_color, INVALID_COLOR);
                leaf.selected_color = ColorUtils2.parseColor(categoryLeaf.selected_color, INVALID_COLOR);
                leaf.parent = parent;

                if (categoryLeaf.defaultSelected == 1 && parent != null) {
                    parent.selected = leaf;
                    mSelectedList.add(leaf);
                }

                leaf.leafList = parseLeafTree(categoryLeaf.categoryLeafList, leaf);

                retList.add(leaf);
            }

            return retList;
        }
        return null;
    }

    /**
     * Indent grows two spaces per level: the loop runs rank + 1 times, so rank 0 gives ">>> " plus
     * two spaces and rank 1 gives four.
     */
    private void printLeaf(List<Leaf> data, int rank, boolean consolePrint) {
        for (Leaf leaf : data) {
            String space = ">>> ";
            int i = INVALID_COLOR;
            while (i <= rank) {
                i++;
                space = space + "  ";
            }
            Leaf selected = leaf.selected;
            Leaf parent = leaf.parent;

            StringBuilder append = new StringBuilder().append(space).append(leaf.leafId).append("#").append(leaf.leafName).append("#").append(leaf.aliasName).append("[");
            String str = selected != null ? selected.leafId : "";
            append = append.append(str).append(",");
            str = parent != null ? parent.leafId : "";

            str = append.append(str).append("]").toString();
            if (consolePrint) {
                System.out.println(str);
            } else {
                DebugLog.d(TAG, str);
            }

            if (CollectionUtils.isCollectionNotEmpty(leaf.leafList)) {
                printLeaf(leaf.leafList, rank + 1, consolePrint);
            }
        }
    }

    /**
     * Strips one leading lowercase "s" only: "ss1" becomes "s1"; null or empty ids are returned
     * unchanged.
     */
    private String removePrefix(String leafId) {
        if (!TextUtils.isEmpty(leafId) && leafId.startsWith("s")) {
            leafId = leafId.substring(1);
        }
        return leafId;
    }

    /**
     * Clears parent.selected, then relinks each child to its parent and reselects defaultSelected
     * leaves depth-first, matching parseLeafTree's defaults without rebuilding nodes.
     */
    private void resetDefault(List<Leaf> categoryResult, Leaf parent) {
        parent.selected = null;
        for (Leaf leaf : categoryResult) {
            leaf.parent = parent;
            if (leaf.defaultSelected == 1 && parent != null) {
                parent.selected = leaf;
                mSelectedList.add(leaf);
            }

            if (CollectionUtils.isCollectionNotEmpty(leaf.leafList)) {
                resetDefault(leaf.leafList, leaf);
            }
        }
    }

    /*recursive*/
    private int unSelectLeaf(Leaf leaf) {
        // Returns -1 for null or a root. Otherwise it removes the chain below first, unlinks leaf
        // from its parent and returns leaf's index in mSelectedList after its descendants were
        // removed, or -1 if it was not there.
        if (leaf == null || leaf.parent == null) {
            return -1;
        }
        Leaf selected = leaf.selected;
        if (selected != null) {
            unSelectLeaf(selected);
        }
        leaf.parent.selected = null;
        int indexOf = mSelectedList.indexOf(leaf);
        if (indexOf != -1) {
            mSelectedList.remove(indexOf);
        }
        return indexOf;
    }

    /**
     * Category tree node: selected points to the chosen child and parent to the owner, so a
     * selection is a chain of selected pointers from a root. Flags are tested against 1; colours
     * are ints, INVALID_COLOR when unset.
     */
    public static class Leaf {
        public int defaultSelected;
        public String show_order;
        public String source;
        public Map<String, Event> actions;
        List<Leaf> leafList;
        Leaf selected;
        String leafId;
        String leafName;
        String aliasName;
        String leafParams;
        int hideThumbnail;
        int isIgnore;
        int isSort;
        int bg_color;
        int font_color;
        int selected_color;
        Leaf parent;

        public List<Leaf> getLeafList() {
            return this.leafList;
        }

        public String getLeafName() {
            return this.leafName;
        }

        public Leaf getParent() {
            return this.parent;
        }

        public Leaf getSelected() {
            return this.selected;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Leaf)) {
                return false;
            }
            Leaf leaf = (Leaf) obj;
            if (this.leafId != null) {
                return this.leafId.equals(leaf.leafId);
            }
            if (this.leafName != null) {
                return this.leafName.equals(leaf.leafName);
            }
            if (leaf.leafId == null) {
                return true;
            }
            return false;
        }

        /**
         * Display text: aliasName when non-empty, else leafName.
         */
        public String getShowName() {
            if (StringUtils2.isNotEmpty(aliasName)) {
                return aliasName;
            }
            return leafName;
        }

        /**
         * 栗子: HashMap判断键是否相同，leafId相同，且hashCode相同，先根据hashCode判断是否存在，然后再根据equal判断是否真的相等。
         */
        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + ((leafId != null) ? leafId.hashCode() : (leafName != null ? leafName.hashCode() : 0));
            return result;
        }

        @Override
        public String toString() {
            // Parent is printed by id only; printing it whole would recurse through its leafList
            // back into this leaf without end.
            return "Leaf{" +
                    "leafId='" + leafId + '\'' +
                    ", leafName='" + leafName + '\'' +
                    ", aliasName='" + aliasName + '\'' +
                    ", defaultSelected=" + defaultSelected +
                    ", hideThumbnail=" + hideThumbnail +
                    ", isIgnore=" + isIgnore +
                    ", isSort=" + isSort +
                    ", show_order='" + show_order + '\'' +
                    ", leafList=" + leafList +
                    ", bg_color='" + bg_color + '\'' +
                    ", font_color='" + font_color + '\'' +
                    ", selected_color='" + selected_color + '\'' +
                    ", selected=" + selected +
                    ", parent=" + (parent != null ? parent.leafId : null) +
                    '}';
        }
    }

}
