/*
 * Keeps a tree of filter categories built from a card, tracks which leaves are selected, and turns
 * that selection into filter, sort and display strings. init converts the card's category groups
 * into root Leaf nodes, split into a main list and a fold-tag list, parses their children
 * recursively and records default selections. update, updateByName and reset change the selection
 * afterwards. Selection lives in two places that are kept together: each parent's selected field
 * points at its chosen child, and mSelectedList holds the selected leaves in order. The string
 * getters either read that list or walk the selected chains.
 */
package com.velreren.video.speaker.categorylib.filter;

import android.text.TextUtils;

import com.velreren.baselib.utils.color.ColorUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.CategoryGroup;
import org.velreren.basecard.v3.data.element.CategoryLeaf;
import org.velreren.basecard.v3.data.event.Event;

public class CategoryLeafManager {
    /**
     * Colors that fail to parse fall back to this value; parseLeafTree passes the literal 0 rather
     * than this constant.
     */
    public static final int INVALID_COLOR = 0;
    public static final String TAG = "CategoryLeafManager";
    private String defaultFilter;
    /**
     * Root leaves, one per category group of the card; only id, name and children are set on them,
     * and their descendants are the selectable options.
     */
    private List<Leaf> mCategoryList = new ArrayList();
    private String mCategoryId;
    /**
     * Roots built from the card's recommended groups; selection, reset and word building treat
     * them like mCategoryList, but print does not.
     */
    private List<Leaf> mFoldTagList = new ArrayList();
    private int mHintColor;
    /**
     * Order matters: filter strings are joined in this order, and update reinserts a replacement
     * at the index of the leaf it replaces.
     */
    private List<Leaf> mSelectedList = new ArrayList();

    /**
     * Tree node; parent is null only for roots, and selected points at one child at a time.
     */
    public static class Leaf {
        public Map<String, Event> actions;
        String aliasName;
        int bg_color;
        public int defaultSelected;
        int font_color;
        int hideThumbnail;
        int isIgnore;
        int isSort;
        String leafId;
        List<Leaf> leafList;
        String leafName;
        Leaf parent;
        Leaf selected;
        int selected_color;
        public String show_order;
        public String source;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Leaf)) {
                return false;
            }
            Leaf leaf = (Leaf) obj;
            // Compares by leafId when this leaf has one, otherwise by leafName; when this leaf has
            // neither, it equals any leaf whose leafId is null. Example: two leaves with id "7"
            // and different names are equal.
            return this.leafId != null ? this.leafId.equals(leaf.leafId) : this.leafName != null ? this.leafName.equals(leaf.leafName) : leaf.leafId == null;
        }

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

        public String getShowName() {
            return StringUtils.isNotEmpty(this.aliasName) ? this.aliasName : this.leafName;
        }

        @Override
        public int hashCode() {
            return this.leafId != null ? 527 + this.leafId.hashCode() : this.leafName != null ? 527 + this.leafName.hashCode() : 527;
        }

        @Override
        public String toString() {
            // Parent is printed as its id only, because printing the whole parent would print its
            // leafList again and recurse back into this leaf without end.
            return "Leaf{leafId='" + this.leafId + '\'' + ", leafName='" + this.leafName + '\'' + ", aliasName='" + this.aliasName + '\'' + ", defaultSelected=" + this.defaultSelected + ", hideThumbnail=" + this.hideThumbnail + ", isIgnore=" + this.isIgnore + ", isSort=" + this.isSort + ", show_order='" + this.show_order + '\'' + ", leafList=" + this.leafList + ", bg_color='" + this.bg_color + '\'' + ", font_color='" + this.font_color + '\'' + ", selected_color='" + this.selected_color + '\'' + ", selected=" + this.selected + ", parent=" + (this.parent != null ? this.parent.leafId : null) + '}';
        }
    }

    public CategoryLeafManager(String categoryId) {
        this.mCategoryId = categoryId;
    }

    /**
     * Depth-first: at each level the first leaf whose id is in the set is passed to update, its
     * children are searched, and the rest of that level is skipped. Example: ids {"a","a2"}, level
     * [a, b], a's children [a1, a2] selects a then a2 and never looks at b.
     */
    private void markLeafSelected(List<Leaf> list, HashSet<String> hashSet) {
        if (list == null) {
            return;
        }
        for (Leaf leaf : list) {
            if (leaf == null || !hashSet.contains(leaf.leafId)) {
                continue;
            }
            update(leaf);
            if (CollectionUtils.isNotEmpty(leaf.leafList)) {
                markLeafSelected(leaf.leafList, hashSet);
            }
            return;
        }
    }

    /**
     * Same walk as markLeafSelected, but matches on leafName instead of leafId.
     */
    private void markLeafSelectedByName(List<Leaf> list, HashSet<String> hashSet) {
        if (list == null) {
            return;
        }
        for (Leaf leaf : list) {
            if (leaf == null || !hashSet.contains(leaf.leafName)) {
                continue;
            }
            update(leaf);
            if (CollectionUtils.isNotEmpty(leaf.leafList)) {
                markLeafSelectedByName(leaf.leafList, hashSet);
            }
            return;
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty input, so a leaf without children has a
     * null leafList. Children are parsed after the leaf is linked to its parent, so defaults below
     * it attach to the right node.
     */
    private List<Leaf> parseLeafTree(List<CategoryLeaf> list, Leaf leaf) {
        if (CollectionUtils.isNotEmpty(list)) {
            List<Leaf> arrayList = new ArrayList();
            for (CategoryLeaf categoryLeaf : list) {
                Leaf leaf2 = new Leaf();
                leaf2.leafId = categoryLeaf.leafId;
                leaf2.leafName = categoryLeaf.leafName;
                leaf2.aliasName = categoryLeaf.aliasName;
                leaf2.defaultSelected = categoryLeaf.defaultSelected;
                leaf2.hideThumbnail = categoryLeaf.hideThumbnail;
                leaf2.isIgnore = categoryLeaf.isIgnore;
                leaf2.isSort = categoryLeaf.isSort;
                leaf2.show_order = categoryLeaf.show_order;
                leaf2.source = categoryLeaf.source;
                leaf2.actions = categoryLeaf.actions;
                leaf2.bg_color = ColorUtils.parseColor(categoryLeaf.bg_color, 0);
                leaf2.font_color = ColorUtils.parseColor(categoryLeaf.font_color, 0);
                leaf2.selected_color = ColorUtils.parseColor(categoryLeaf.selected_color, 0);
                leaf2.parent = leaf;
                // A child with defaultSelected 1 becomes its parent's choice and is appended to
                // mSelectedList; if several siblings are marked, each one is appended but the
                // parent ends up pointing at the last.
                if (!(categoryLeaf.defaultSelected != 1 || leaf2.parent == null || leaf2.parent == null)) {
                    leaf2.parent.selected = leaf2;
                    this.mSelectedList.add(leaf2);
                }
                leaf2.leafList = parseLeafTree(categoryLeaf.categoryLeafList, leaf2);
                arrayList.add(leaf2);
            }
            return arrayList;
        }
        return null;
    }

    private void printLeaf(List<Leaf> list, int depth, boolean toConsole) {
        for (Leaf leaf : list) {
            String prefix = ">>> ";
            // Adds two spaces per level including level 0, so depth 0 gives ">>> " plus two spaces
            // and depth 1 gives four.
            for (int level = 0; level <= depth; level++) {
                prefix = prefix + "  ";
            }
            Leaf leaf2 = leaf.selected;
            Leaf leaf3 = leaf.parent;
            if (toConsole) {
                System.out.println(prefix + leaf.leafId + "#" + leaf.leafName + "#" + leaf.aliasName + "[" + (leaf2 != null ? leaf2.leafId : "") + ("," + (leaf3 != null ? leaf3.leafId : "")) + "]");
            } else {
                DebugLog.d(TAG, prefix + leaf.leafId + "#" + leaf.leafName + "#" + leaf.aliasName + "[" + (leaf2 != null ? leaf2.leafId : "") + ("," + (leaf3 != null ? leaf3.leafId : "")) + "]");
            }
            if (CollectionUtils.isNotEmpty(leaf.leafList)) {
                printLeaf(leaf.leafList, depth + 1, toConsole);
            }
        }
    }

    private String removePrefix(String leafId) {
        // Removes only one leading "s", e.g. "s4" becomes "4"; an empty or null id is returned
        // unchanged.
        return (TextUtils.isEmpty(leafId) || !leafId.startsWith("s")) ? leafId : leafId.substring(1);
    }

    /**
     * Clears the parent's choice, relinks each child to it and selects the defaultSelected
     * children again, rebuilding mSelectedList the way parseLeafTree did during init.
     */
    private void resetDefault(List<Leaf> list, Leaf leaf) {
        leaf.selected = null;
        for (Leaf leaf2 : list) {
            leaf2.parent = leaf;
            if (!(leaf2.defaultSelected != 1 || leaf2.parent == null || leaf2.parent == null)) {
                leaf2.parent.selected = leaf2;
                this.mSelectedList.add(leaf2);
            }
            if (CollectionUtils.isNotEmpty(leaf2.leafList)) {
                resetDefault(leaf2.leafList, leaf2);
            }
        }
    }

    /**
     * Deselects the leaf's own chosen descendants first, so the index looked up afterwards is its
     * position once they have been removed; returns -1 for a null leaf, a root, or a leaf not in
     * mSelectedList.
     */
    private int unSelectLeaf(Leaf leaf) {
        int index = -1;
        if (!(leaf == null || leaf.parent == null)) {
            if (leaf.selected != null) {
                unSelectLeaf(leaf.selected);
            }
            leaf.parent.selected = null;
            index = this.mSelectedList.indexOf(leaf);
            if (index != -1) {
                this.mSelectedList.remove(index);
            }
        }
        return index;
    }

    public List<Leaf> getAllCategoryList() {
        return this.mCategoryList;
    }

    public String getCategoryId() {
        return this.mCategoryId;
    }

    public String getDefaultFilter() {
        return this.defaultFilter;
    }

    public String getFilterLeafName() {
        String names = "";
        for (Leaf leaf : this.mSelectedList) {
            // Takes only selected leaves that are neither sort nor ignored and have no leafId, the
            // counterpart of getFilterStr. Example: selected id "1", name-only "Drama" and a sort
            // leaf give "Drama".
            if (!(leaf == null || leaf.isSort == 1 || leaf.isIgnore == 1 || !TextUtils.isEmpty(leaf.leafId))) {
                names = TextUtils.isEmpty(names) ? leaf.leafName : names + "~" + leaf.leafName;
            }
        }
        DebugLog.d(TAG, ">>> filterName=", names, "");
        return names;
    }

    public String getFilterStr() {
        String filter = "";
        for (Leaf leaf : this.mSelectedList) {
            // Example: selected leaves with ids "1" and "2" plus a sort leaf give "1~2"; leaves
            // without an id go to getFilterLeafName instead.
            if (!(leaf == null || leaf.isSort == 1 || leaf.isIgnore == 1 || TextUtils.isEmpty(leaf.leafId))) {
                filter = TextUtils.isEmpty(filter) ? leaf.leafId : filter + "~" + leaf.leafId;
            }
        }
        DebugLog.d(TAG, ">>> filter=", filter, "");
        return filter;
    }

    public List<Leaf> getFoldTagList() {
        return this.mFoldTagList;
    }

    public int getHintColor() {
        return this.mHintColor;
    }

    public List<Leaf> getSelectedList() {
        return this.mSelectedList;
    }

    public String getSelectedTags() {
        // Each entry ends with ";". A leaf that is not the first of its siblings is written as
        // "first sibling:leaf", plus ":child" when it has a selected child. Example: siblings
        // [All, Action] and selected list [Action, Hero], with Hero under Action, give
        // "All:Action:Hero;".
        StringBuilder stringBuilder = new StringBuilder();
        List<Leaf> selectedList = getSelectedList();
        if (!CollectionUtils.isNullOrEmpty(selectedList)) {
            List arrayList = new ArrayList();
            for (Leaf leaf : selectedList) {
                // Leaves already written as part of an earlier entry are skipped, matched through
                // Leaf.equals.
                if (!arrayList.contains(leaf)) {
                    // Roots and leaves whose parent has no children list are written by name
                    // alone.
                    if (leaf.parent == null || leaf.parent.leafList == null || leaf.parent.leafList.size() <= 0) {
                        stringBuilder.append(leaf.leafName);
                    } else {
                        Leaf leaf2 = leaf.parent.leafList.get(0);
                        if (!leaf2.equals(leaf)) {
                            stringBuilder.append(leaf2.leafName);
                            stringBuilder.append(":");
                            stringBuilder.append(leaf.leafName);
                            arrayList.add(leaf);
                            if (leaf.selected != null) {
                                stringBuilder.append(":");
                                stringBuilder.append(leaf.selected.leafName);
                                arrayList.add(leaf.selected);
                            }
                        } else {
                            stringBuilder.append(leaf.leafName);
                        }
                    }
                    stringBuilder.append(";");
                }
            }
        }
        return stringBuilder.toString();
    }

    public String getSelectedWords() {
        String words = "";
        // Follows each root's chain of selected children downward, joining show names with " . ".
        // A leaf with hideThumbnail 1 is left out but the walk still descends through it. Example:
        // root, Action, Hero gives "Action . Hero".
        for (Leaf leaf : this.mCategoryList) {
            Leaf leaf2 = leaf;
            while (leaf2.selected != null) {
                if (leaf2.selected.hideThumbnail != 1) {
                    if (TextUtils.isEmpty(words)) {
                        words = leaf2.selected.getShowName();
                    } else {
                        words = words + " . " + leaf2.selected.getShowName();
                    }
                }
                leaf2 = leaf2.selected;
            }
        }
        // Fold-tag chains are appended after all main-list chains, with the same separator and
        // hiding rule.
        if (!CollectionUtils.isNullOrEmpty(this.mFoldTagList)) {
            for (Leaf leaf3 : this.mFoldTagList) {
                Leaf leaf2 = leaf3;
                while (leaf2.selected != null) {
                    if (leaf2.selected.hideThumbnail != 1) {
                        if (TextUtils.isEmpty(words)) {
                            words = leaf2.selected.getShowName();
                        } else {
                            words = words + " . " + leaf2.selected.getShowName();
                        }
                    }
                    leaf2 = leaf2.selected;
                }
            }
        }
        return words;
    }

    public String getSortStr() {
        String sortId = "";
        // Returns the id of the first selected sort leaf with its leading "s" removed, or "" when
        // no sort leaf is selected.
        Iterator it = this.mSelectedList.iterator();
        while (it.hasNext()) {
            Leaf leaf = (Leaf) it.next();
            if (leaf != null && leaf.isSort == 1) {
                sortId = removePrefix(leaf.leafId);
                break;
            }
        }
        DebugLog.d(TAG, ">>> s=", sortId, "");
        return sortId;
    }

    public void init(Card card) {
        // A null card, or one without category groups, leaves the tree and selection as they were;
        // otherwise all three lists are cleared before rebuilding.
        if (card != null && CollectionUtils.isNotEmpty(card.categoryGroups)) {
            this.mCategoryList.clear();
            this.mSelectedList.clear();
            this.mFoldTagList.clear();
            for (CategoryGroup categoryGroup : card.categoryGroups) {
                Leaf leaf = new Leaf();
                leaf.leafId = categoryGroup.subId;
                leaf.leafName = categoryGroup.subName;
                leaf.leafList = parseLeafTree(categoryGroup.categoryLeafList, leaf);
                this.mCategoryList.add(leaf);
            }
            // Recommended groups are read only inside the outer check, so a card that has
            // recCategoryGroups but no categoryGroups changes nothing.
            if (!CollectionUtils.isNullOrEmpty(card.recCategoryGroups)) {
                for (CategoryGroup categoryGroup2 : card.recCategoryGroups) {
                    Leaf leaf2 = new Leaf();
                    leaf2.leafId = categoryGroup2.subId;
                    leaf2.leafName = categoryGroup2.subName;
                    leaf2.leafList = parseLeafTree(categoryGroup2.categoryLeafList, leaf2);
                    this.mFoldTagList.add(leaf2);
                }
            }
        }
    }

    public void print(boolean toConsole) {
        if (CollectionUtils.isNotEmpty(this.mCategoryList)) {
            for (Leaf leaf : this.mCategoryList) {
                Leaf leaf2 = leaf.selected;
                Leaf leaf3 = leaf.parent;
                String line = ">>> " + leaf.leafId + "#" + leaf.leafName + "#" + leaf.aliasName + "[" + (leaf2 != null ? leaf2.leafId : "") + "," + (leaf3 != null ? leaf3.leafId : "") + "]";
                if (toConsole) {
                    System.out.println(line);
                } else {
                    DebugLog.d(TAG, line);
                }
                if (CollectionUtils.isNotEmpty(leaf.leafList)) {
                    printLeaf(leaf.leafList, 0, toConsole);
                }
            }
        }
    }

    public void reset() {
        // Choices made through update are dropped, and each parent that has children gets its
        // selection cleared before its defaults are applied again.
        this.mSelectedList.clear();
        if (CollectionUtils.isNotEmpty(this.mCategoryList)) {
            for (Leaf leaf : this.mCategoryList) {
                if (CollectionUtils.isNotEmpty(leaf.leafList)) {
                    resetDefault(leaf.leafList, leaf);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(this.mFoldTagList)) {
            for (Leaf leaf2 : this.mFoldTagList) {
                if (CollectionUtils.isNotEmpty(leaf2.leafList)) {
                    resetDefault(leaf2.leafList, leaf2);
                }
            }
        }
    }

    public void setDefaultFilter(String filter) {
        this.defaultFilter = filter;
    }

    public void setHintColor(int color) {
        this.mHintColor = color;
    }

    public void update(Leaf leaf) {
        // Ignored for null leaves, roots and leaves that carry actions.
        if (leaf != null && leaf.parent != null && leaf.actions == null) {
            DebugLog.d(TAG, ">>> update=", leaf.leafId, "#", leaf.leafName, "#", leaf.aliasName);
            // The previous choice under the same parent is deselected together with its chosen
            // descendants. Example: list [A, B1, C] with B2 picked under B1's parent gives [A, B2,
            // C]; picking the current leaf again removes it and reinserts it at the same index,
            // clearing its own choices.
            int unSelectLeaf = unSelectLeaf(leaf.parent.selected);
            if (unSelectLeaf != -1) {
                this.mSelectedList.add(unSelectLeaf, leaf);
            } else {
                // With no previous choice under this parent, the leaf is appended at the end.
                this.mSelectedList.add(leaf);
            }
            leaf.parent.selected = leaf;
        }
    }

    public void update(String ids) {
        DebugLog.d(TAG, ">>> update=", ids, "");
        if (!TextUtils.isEmpty(ids)) {
            HashSet hashSet;
            // Empty pieces are dropped, so "1~~2" gives {"1","2"}. A string made only of "~"
            // splits into no pieces, and nothing is marked. Matches go through update(Leaf), so
            // each one replaces only its parent's previous choice and other selections stay.
            String[] split = ids.split("~");
            if (split.length > 0) {
                hashSet = new HashSet();
                for (String id : split) {
                    if (!TextUtils.isEmpty(id)) {
                        hashSet.add(id);
                    }
                }
            } else {
                hashSet = null;
            }
            if (CollectionUtils.isNotEmpty(this.mCategoryList) && hashSet != null) {
                for (Leaf leaf : this.mCategoryList) {
                    markLeafSelected(leaf.leafList, hashSet);
                }
            }
            if (CollectionUtils.isNotEmpty(this.mFoldTagList) && hashSet != null) {
                for (Leaf leaf2 : this.mFoldTagList) {
                    markLeafSelected(leaf2.leafList, hashSet);
                }
            }
        }
    }

    public void updateByName(String names) {
        DebugLog.d(TAG, ">>> update=", names, "");
        if (!TextUtils.isEmpty(names)) {
            HashSet hashSet;
            // Same steps as update(String), but leaves are matched by leafName.
            String[] split = names.split("~");
            if (split.length > 0) {
                hashSet = new HashSet();
                for (String name : split) {
                    if (!TextUtils.isEmpty(name)) {
                        hashSet.add(name);
                    }
                }
            } else {
                hashSet = null;
            }
            if (CollectionUtils.isNotEmpty(this.mCategoryList) && hashSet != null) {
                for (Leaf leaf : this.mCategoryList) {
                    markLeafSelectedByName(leaf.leafList, hashSet);
                }
            }
            if (CollectionUtils.isNotEmpty(this.mFoldTagList) && hashSet != null) {
                for (Leaf leaf2 : this.mFoldTagList) {
                    markLeafSelectedByName(leaf2.leafList, hashSet);
                }
            }
        }
    }
}
