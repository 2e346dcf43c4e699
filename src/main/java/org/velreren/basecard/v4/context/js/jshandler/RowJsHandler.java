/*
 * Exposes one card row to a JavaScript engine: its block count, a single block or all blocks as JS
 * data strings, and fields of the row. Blocks come from the row model's block-model list. A
 * DynamicBlockModel supplies its own BlockJsHandler. Any other block gets a BlockJsHandler created
 * here on first use and cached by position. getInitData hands the row itself to the base class.
 */
package org.velreren.basecard.v4.context.js.jshandler;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v4.context.js.IJsEngine;
import org.velreren.basecard.v4.context.js.JsMethod;
import org.velreren.basecard.v4.viewmodel.DynamicBlockModel;
import org.velreren.basecard.v4.viewmodel.row.DynamicRowModel;

public class RowJsHandler extends JsHandler {
    private DynamicRowModel mRowModel;
    private CardLayout.CardRow mRow;
    /**
     * 除了新版block的js handler
     */
    private Map<Integer, BlockJsHandler> mNotDynamicBlockHandlers = new HashMap<>();

    public RowJsHandler(@NonNull IJsEngine jsEngine, @NonNull DynamicRowModel rowModel, @NonNull CardLayout.CardRow row) {
        super(jsEngine);
        mRowModel = rowModel;
        mRow = row;
    }


    @JsMethod
    public String getBlocks() {
        // Positions whose block yields empty data are dropped, so array indexes can differ from
        // block positions. For example, blocks 0 to 2 with block 1 empty give a two-element array.
        List<String> blockStrList = new ArrayList<>();

        for (int i = 0; i < getBlockCount(); i++) {
            String blockJsData = getBlock(i);
            if (!TextUtils.isEmpty(blockJsData)) {
                blockStrList.add(blockJsData);
            }
        }

        return GsonParser.getInstance().toJson(blockStrList);
    }

    @JsMethod
    public String getBlock(int pos) {
        // Out-of-range positions return an empty string instead of throwing. When the model list
        // is null the count is 0, so every position is out of range.
        if (pos < 0 || pos >= getBlockCount()) {
            return "";
        }

        BlockJsHandler jsHandler;
        AbsBlockModel absBlockModel = mRowModel.getBlockModelList().get(pos);

        if (absBlockModel instanceof DynamicBlockModel) {
            // 新版本的block
            DynamicBlockModel dynamicBlockModel = (DynamicBlockModel) absBlockModel;
            jsHandler = dynamicBlockModel.getBlockHandler();
        } else {
            // 其它block：先取已有的handler，没有则新建
            jsHandler = mNotDynamicBlockHandlers.get(pos);

            if (jsHandler == null) {
                // Reads the raw block at the same position from getBlockData. That list must line
                // up with the block-model list and hold Block objects at non-dynamic positions, or
                // the cast throws.
                Block block = (Block) mRowModel.getBlockData().get(pos);
                jsHandler = new BlockJsHandler(getJsEngine(), null, null, block, this);
                mNotDynamicBlockHandlers.put(pos, jsHandler);
            }
        }

        // A DynamicBlockModel may have no handler yet; that case yields an empty string.
        return jsHandler == null ? "" : jsHandler.getJsData();
    }

    @JsMethod
    public int getBlockCount() {
        return mRowModel.getBlockModelList() == null ? 0 : mRowModel.getBlockModelList().size();
    }

    @JsMethod
    public Object getAttr(String key) {
        return getFieldJson(mRow, key);
    }

    @Override
    public Object getInitData() {
        return mRow;
    }
}
