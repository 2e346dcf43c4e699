/*
 * Stores each VIP category's skin settings in the inherited configValues map under keys of the
 * form categoryId + "_" + key, and remembers which categories have been registered. register
 * parses one JSON object per category and writes its entries, splitting top_bg_color into separate
 * start and end entries. getSkinColor reads a value back through the same prefix, and contains
 * lets callers check whether a category was registered before asking for its values. isEnable
 * defers to OperationSkinManager, and loadSkin reports success at once without loading anything.
 */
package org.velreren.video.qyskin.base.impl.vip;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.qyskin.ILoadSkinListener;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.base.impl.operation.OperationSkinManager;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;

/**
 * @Description: VIP运营类皮肤类型
 */
public class VipOperationSkin extends PrioritySkin {

    private static final String TAG = "VipOperationSkin";

    /**
     * Holds only categories whose config string parsed as a JSON object; a category is added after
     * all of its keys have been written.
     */
    private Set<String> mCategoryIdSet = new HashSet<>(4);

    public VipOperationSkin() {
        super(SkinType.TYPE_OPERATION, SkinScope.SCOPE_VIP);
    }

    @Override
    public boolean isEnable() {
        return OperationSkinManager.getInstance().isEnable();
    }

    @Override
    public void loadSkin(ILoadSkinListener iLoadSkinListener) {
        if (iLoadSkinListener != null) {
            iLoadSkinListener.onSuccess(this);
        }
    }

    /**
     * An empty or null id is never registered, because register rejects it, so this returns false
     * without a lookup.
     */
    public boolean contains(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return false;
        }
        return mCategoryIdSet.contains(categoryId);
    }

    /**
     * Example: categoryId "c1" with key "top_bg_color_start" looks up "c1_top_bg_color_start",
     * which is the key register writes.
     */
    public String getSkinColor(@NonNull String categoryId, @NonNull String key) {
        return super.getSkinColor(categoryId + "_" + key);
    }

    public void register(String categoryId, String config) {
        // A missing id or config leaves the category unregistered, so contains keeps returning
        // false for it.
        if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(config)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(config);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                // top_bg_color may hold one or two colors separated by ';'. "#111" sets both start
                // and end to "#111". "#111;#222" sets start to "#111" and end to "#222". Any other
                // count writes nothing for this key.
                if ("top_bg_color".equals(key) && !TextUtils.isEmpty(value)) {
                    String[] bg_color = value.split(";");
                    if (bg_color != null && bg_color.length == 1) {
                        configValues.put(categoryId + "_top_bg_color_start", bg_color[0]);
                        configValues.put(categoryId + "_top_bg_color_end", bg_color[0]);
                    } else if (bg_color != null && bg_color.length == 2) {
                        configValues.put(categoryId + "_top_bg_color_start", bg_color[0]);
                        configValues.put(categoryId + "_top_bg_color_end", bg_color[1]);
                    }
                } else {
                    // Every other key is stored unchanged under the category prefix, so a later
                    // register call for the same category overwrites matching keys and keeps the
                    // others.
                    configValues.put(categoryId + "_" + key, value);
                }
            }
            mCategoryIdSet.add(categoryId);
        } catch (JSONException e) {
            // The JSON constructor is the step that throws, and it runs before anything is
            // written, so a malformed config changes nothing and the category stays unregistered.
            DebugLog.e(TAG, "error=", e);
        }
    }
}
