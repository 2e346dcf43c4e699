/*
 * Operation skin for the rec scope that stores settings per category: each category's JSON object
 * is flattened into keys of the form categoryId_field, and some colors missing from it are derived
 * from the top menu text color. Readers pass a category id and a field name and get the value
 * stored under that composite key, while contains tells whether a category registered
 * successfully. Enabling follows OperationSkinManager, and loading succeeds at once without
 * fetching anything.
 */
package org.velreren.video.qyskin.base.impl.recommend;

import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.velreren.baselib.utils.calc.ColorUtil;

import java.util.HashSet;
import java.util.Iterator;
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
 * 推荐页运营皮肤，按分类保存配置
 */
public class RecOperationSkin extends PrioritySkin {

    private static final String TAG = "RecOperationSkin";

    /**
     * Category ids whose JSON parsed; an id is added only at the end of a successful register.
     */
    private Set<String> mCategoryIdSet = new HashSet<>(4);

    public RecOperationSkin() {
        super(SkinType.TYPE_OPERATION, SkinScope.SCOPE_REC);
    }

    /**
     * 添加特有的配色<p/>
     * 筛选文字<p/>
     * 搜索文字(搜索输入框文字Hint)<p/>
     * 搜索线 <p/>
     * 频道导航选中颜色<p/>
     */
    private void initOtherColor(String categoryId) {
        // Nothing is derived when the top menu color is absent or empty, so the four dependent
        // keys stay unset unless the JSON supplied them.
        String topMenuTextColor = getSkinColor(categoryId, RecOperationSkinFields.C_TOP_MENU_TEXT_COLOR);
        if (!TextUtils.isEmpty(topMenuTextColor)) {
            int topMenuTextColorInt = ColorUtil.parseColor(topMenuTextColor);
            // 80%
            int filterTextColor = ColorUtil.adjustAlpha(topMenuTextColorInt, 0.8f);
            int oftenPlayIconColor = filterTextColor;
            // 40%
            int searchLineColor = ColorUtil.adjustAlpha(topMenuTextColorInt, 0.4f);
            // 30%
            int segmentNavDarkColor = ColorUtil.adjustAlpha(topMenuTextColorInt, 0.3f);

            // Values from the JSON win and derived colors only fill gaps. They are stored as eight
            // hex digits without '#', so getSkinColor adds the prefix on read. Because existing
            // keys are kept, registering a category again with a new top menu color leaves the
            // earlier derived values in place.
            if (!configValues.containsKey(categoryId + "_" + RecOperationSkinFields.C_FILTER_TEXT_COLOR)) {
                configValues.put(categoryId + "_" + RecOperationSkinFields.C_FILTER_TEXT_COLOR, String.format("%08x", filterTextColor));
            }
            if (!configValues.containsKey(categoryId + "_" + RecOperationSkinFields.C_SEARCH_TEXT_COLOR)) {
                // The search text reuses the 80% filter color rather than a separate alpha.
                configValues.put(categoryId + "_" + RecOperationSkinFields.C_SEARCH_TEXT_COLOR, String.format("%08x", oftenPlayIconColor));
            }
            if (!configValues.containsKey(categoryId + "_" + RecOperationSkinFields.C_SEARCH_LINE_COLOR)) {
                configValues.put(categoryId + "_" + RecOperationSkinFields.C_SEARCH_LINE_COLOR, String.format("%08x", searchLineColor));
            }
            if (!configValues.containsKey(categoryId + "_" + RecOperationSkinFields.C_NAVIGATION_ICON_SELECT)) {
                configValues.put(categoryId + "_" + RecOperationSkinFields.C_NAVIGATION_ICON_SELECT, String.format("%08x", segmentNavDarkColor));
            }
        }
    }

    public boolean contains(String categoryId) {
        // Null or empty ids are never treated as registered.
        if (TextUtils.isEmpty(categoryId)) return false;
        return mCategoryIdSet.contains(categoryId);
    }

    /**
     * 获取指定模块的皮肤数据
     *
     * @param categoryId 通常为频道 chanelId
     */
    public String getSkinColor(@NonNull String categoryId, @NonNull String fieldType) {
        // Example: category "2" and field topMenuTextColor read key "2_topMenuTextColor", returned
        // with a leading '#'.
        return super.getSkinColor(categoryId + "_" + fieldType);
    }

    /**
     * 获取指定模块的皮肤数据
     *
     * @param categoryId 通常为频道 chanelId
     */
    public Drawable getSkinDrawable(@NonNull String categoryId, @NonNull String fieldType) {
        return drawables.get(categoryId + "_" + fieldType);
    }

    /**
     * 获取指定模块的皮肤数据
     *
     * @param categoryId 通常为频道 chanelId
     * @param iconType option:
     *                 RecOperationSkinFields.C_NAVIGATION_ICON_COLOR,
     *                 RecOperationSkinFields.C_SEARCH_ICON
     *                 RecOperationSkinFields.C_MORE_ICON_COLOR
     *                 RecOperationSkinFields.C_PLAY_RECORD_ICON_COLOR
     */
    public String getSkinIconUrl(@NonNull String categoryId, @NonNull String iconType) {
        // Returns the raw stored string, without the '#' handling of getSkinColor.
        return configValues.get(categoryId + "_" + iconType);
    }

    @Override
    public boolean isEnable() {
        // Follows the manager's mode and package checks, so QYSkinManager.addSkin drops this skin
        // when operation skins are off.
        return OperationSkinManager.getInstance().isEnable();
    }

    @Override
    public void loadSkin(ILoadSkinListener loadSkinListener) {
        if (loadSkinListener != null) {
            loadSkinListener.onSuccess(this);
        }
    }

    public void register(String categoryId, String values) {
        // An empty category or empty values are ignored without touching existing data.
        if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(values)) return;

        // 将皮肤配置注册到 缓存容器中
        try {
            // Malformed JSON throws here, before anything is stored, so the category is neither
            // filled nor recorded.
            JSONObject skin = new JSONObject(values);
            Iterator<String> it = skin.keys();
            String key, value;
            while (it.hasNext()) {
                key = it.next();
                // optString turns non-string values such as numbers into their text form, so every
                // entry is kept as a string.
                value = skin.optString(key);
                configValues.put(categoryId + "_" + key, value);
            }
            // 初始化该分类的其他配色
            initOtherColor(categoryId);
            // 分类记录
            mCategoryIdSet.add(categoryId);
        } catch (JSONException e) {
            DebugLog.e(TAG, "error=", e);
        }
    }
}
