/*
 * Gives each distinct row layout a stable integer view type by building a string key and assigning
 * ascending numbers to new keys. The key is built from the card class and type, a row-type prefix,
 * the block types, the row layout and any extra objects. All callers share one static map, so
 * equal keys get equal types for the life of the process. The map is filled only inside the
 * synchronized getViewTypeInternal. In debug builds a reverse table from type to key is also kept,
 * for getIdentifyKey and getTypeMap.
 */
package org.velreren.basecard.v3.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public class ViewTypeContainer {
    /**
     * Key to assigned type, shared by every caller; entries are added and never removed.
     */
    private static Map<Object, Integer> sTypeMap;
    /**
     * Reverse lookup from type to key, kept only in debug builds for getIdentifyKey.
     */
    private static SparseArray<Object> sType2NameArray;
    /**
     * Last type handed out; new types start at 2, so VIEW_TYPE_NONE (0) and 1 are never assigned.
     */
    private static int sEndValue = 1;
    public static final int VIEW_TYPE_NONE = 0;
    private static final int INITIAL_CAPACITY = 512;
    /**
     * Lazily cached pinned types, with -1 meaning not yet computed. An unsynchronized race is
     * harmless because the same key always maps back to the same type.
     */
    private static int mPinnedHeadType = -1;
    private static int mPinnedFooterType = -1;

    static {
        // Debug builds use an insertion-ordered map so getTypeMap lists types in creation order;
        // release builds need no ordering and skip the reverse table.
        if (CardContext.isDebug()) {
            sType2NameArray = new SparseArray<>();
            sTypeMap = Collections.synchronizedMap(new LinkedHashMap<Object, Integer>());
        } else {
            sTypeMap = new ConcurrentHashMap<>();
        }
    }

    private ViewTypeContainer() {

    }

    /**
     * Keys from row model lists start with "C": class "Foo", card type 2 and models of types 4 and
     * 6 give "CFoo24,6,".
     */
    private static Object createViewTypeKey(String className, int cardType, List<AbsRowModel> models) {
        return getViewTypeSuffix(className, cardType, "C", models).toString();
    }

    private static Object createViewTypeKey(String className, int cardType, RowModelType rowType,
                                            List<Block> blocks, CardLayout.CardRow cardRow, Object... obj) {
        return getSuffixHash(className, cardType, rowType, blocks, cardRow, obj);
    }

    public static Object getIdentifyKey(int modelType) {
        if (CardContext.isDebug() && sType2NameArray != null) {
            return sType2NameArray.get(modelType);
        }
        return null;
    }

    /**
     * A fixed custom suffix, so every invisible row shares one view type.
     */
    public static int getInvisibileRowModelType() {
        return getViewType(getViewTypePrefix(RowModelType.INVISIBILE) + "_1313131313");
    }

    /**
     * An empty identifier throws in debug builds but quietly yields VIEW_TYPE_NONE in release
     * builds.
     */
    public static int getNoneCardRowModelType(String identifier) {
        if (!TextUtils.isEmpty(identifier)) {
            return getViewType(getViewTypePrefix(RowModelType.CUSTOM) + identifier);
        } else if (CardContext.isDebug()) {
            throw new IllegalArgumentException("The identifier for Model Type can not be NULL!");
        }

        return VIEW_TYPE_NONE;
    }

    public static int getPinnedFooterType() {
        if (mPinnedFooterType == -1) {
            mPinnedFooterType = getSpecificViewType(RowModelType.PINNED_SECTION_FOOTER);
        }
        return mPinnedFooterType;
    }

    public static int getPinnedHeadType() {
        if (mPinnedHeadType == -1) {
            mPinnedHeadType = getSpecificViewType(RowModelType.PINNED_SECTION);
        }
        return mPinnedHeadType;
    }

    /**
     * Uses a null card, so the key holds only the prefix, card type -1 and the extra objects; the
     * result is the same for equal arguments.
     */
    public static int getSpecificViewType(RowModelType rowModelType, Object... obj) {
        return getViewType(null, rowModelType, null, null, obj);
    }

    private static String getSuffixHash(String className, int cardType, RowModelType rowType,
                                        List<Block> blocks, CardLayout.CardRow row, Object[] obj) {
        StringBuilder builder = getViewTypeSuffix(className, cardType,
                getViewTypePrefix(rowType), blocks, row);
        // Lists add only their IViewType items and skip other elements. Other objects add their
        // view-type string or String.valueOf, so a null extra adds "null".
        if (obj != null)
            for (Object o : obj) {
                if (o instanceof List) {
                    List list = ((List) o);
                    for (Object item : list) {
                        if (item instanceof IViewType)
                            builder.append(((IViewType) item).getViewTypeString());
                    }
                } else {
                    if (o instanceof IViewType)
                        builder.append(((IViewType) o).getViewTypeString());
                    else
                        builder.append(String.valueOf(o));
                }
            }
        return builder.toString();
    }

    /**
     * Never reports fewer than 512 types: 40 known types report 512, while 600 report 600.
     */
    public static int getTypeCount() {
        if (sTypeMap.size() < INITIAL_CAPACITY)
            return INITIAL_CAPACITY;
        else
            return sTypeMap.size();
    }

    /**
     * Exposes the live map only in debug builds; release builds throw instead.
     */
    public static Map<Object, Integer> getTypeMap() {
        if (CardContext.isDebug()) {
            //到debug检查
            return sTypeMap;
        }
        throw new CardRuntimeException("bo..!!");
    }

    public static int getViewType(String key) {
        return getViewTypeInternal(key);
    }

    public static int getViewType(Card card, List<AbsRowModel> models) {
        String className = "";
        int cardType = -1;
        if (card != null) {
            cardType = card.card_Type;
            className = card.card_Class;
        }
        return getViewTypeInternal(createViewTypeKey(className, cardType, models));
    }

    public static int getViewType(Card card, RowModelType rowType,
                                  List<Block> blocks,
                                  CardLayout.CardRow cardRow, Object... obj) {
        int cardType = -1;
        String className = "";
        if (card != null) {
            // A card floating as type 1 always takes the pinned header type, whatever row type or
            // blocks are passed.
            if (card.show_control != null && card.show_control.float_type == 1) {
                    return getPinnedHeadType();
            }
            cardType = card.card_Type;
            className = card.card_Class;
        }
        return getViewTypeInternal(createViewTypeKey(className, cardType, rowType, blocks, cardRow, obj));
    }

    /**
     * Synchronized because the lookup, insert and counter bump must happen as one step; otherwise
     * two threads could give one key two types or two keys one type.
     */
    private synchronized static int getViewTypeInternal(Object key) {
        Integer type = sTypeMap.get(key);
        if (type != null) {
            return type;
        }
        int nextType = sEndValue + 1;
        sTypeMap.put(key, nextType);
        if (CardContext.isDebug()) {
            if (sType2NameArray == null) {
                sType2NameArray = new SparseArray<>();
            }
            sType2NameArray.put(nextType, key);
        }
        sEndValue = nextType;
        return sEndValue;
    }

    public static String getViewTypePrefix(RowModelType rowModelType) {
        if (rowModelType != null) {
            return rowModelType.getViewTypePrefix();
        } else {
            return RowModelType.UNKNOWN.getViewTypePrefix();
        }
    }

    /**
     * The card class is appended directly after the prefix, with no separator, and each model type
     * is followed by a comma.
     */
    private static StringBuilder getViewTypeSuffix(String packageName, int cardType, String prefix, List<AbsRowModel> models) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(packageName).append(cardType);
        if (CollectionUtils.isNotEmpty(models)) {
            for (AbsRowModel model : models) {
                builder.append(model.getModelType()).append(",");
            }
        }
        return builder;
    }

    /**
     * The key holds the prefix, the card type between bars, then each block type, for example
     * "P|3|5,7," for blocks of type 5 and a type-998 block whose origin type is 7. Ratio, margin
     * style and gap style follow when a card row is given.
     */
    private static StringBuilder getViewTypeSuffix(String packageName, int cardType, String prefix,
                                                   List<Block> models, CardLayout.CardRow cardRow) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append("|").append(cardType).append("|");
        if (models != null) {
            for (int i = 0; i < models.size(); i++) {
                // blocks of type 998 contribute their original block type to the key
                builder.append(models.get(i).block_type == 998 ?
                        models.get(i).origin_block_type : models.get(i).block_type).append(",");
            }
        }
        if (cardRow != null) {
            builder.append("|").append(cardRow.getRatio()).append("|").append(cardRow.getRowMarginStyle())
                    .append("|").append(cardRow.getBlockGapStyle()).append("|");
        }
        return builder;
    }

}
