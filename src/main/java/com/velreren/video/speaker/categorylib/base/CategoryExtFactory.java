/*
 * Builds a CategoryExt describing how a category list page is shown, from raw strings and a
 * numeric shortViewType. Null or empty inputs become "", a missing category id yields null, and
 * shortViewType picks the display and default types plus the filter and button flags.
 */
package com.velreren.video.speaker.categorylib.base;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.corejar.model.CategoryExt;
import org.velreren.android.corejar.model.PresetKeys;

public class CategoryExtFactory {


    public static CategoryExt create(String hotSort, String hotCategoryId, String hotSubType, 
            String hotChannelId, int shortViewType, String categoryName, String categoryId, String rpage) {
        String sort = maskNull(hotSort);
        String category = maskNull(hotCategoryId);
        String subType = maskNull(hotSubType);
        String channel = maskNull(hotChannelId);
        String categoryNameTmp = maskNull(categoryName);
        String categodyIdTmp = maskNull(categoryId);
        String rpageTmp = maskNull(rpage);
        // Checked after masking, so both null and "" return null.
        if (TextUtils.isEmpty(category)) {
            return null;
        }
        CategoryExt ext = new CategoryExt(category, channel);
        ext.setDefaultSort(sort);
        ext.rpage = rpageTmp;
        // Base mapping: 2 or 3 give catShowType 1 and defaultType 1; 30 or 129 give catShowType 0;
        // anything else gives 2; both latter cases set defaultType 0. The later checks override
        // this, so 17 ends with catShowType 1 and defaultType 0, and 7 ends with catShowType 2 and
        // defaultType 1.
        if (shortViewType == 2 || shortViewType == 3) {
            ext.catShowType = 1;
            ext.defaultType = 1;
        } else {
            switch (shortViewType) {
                case 30:
                case 129:
                    ext.catShowType = 0;
                    break;
                default:
                    ext.catShowType = 2;
                    break;
            }
            ext.defaultType = 0;
        }

        if (shortViewType == 41) {
            ext.showFilter = false;
        } else {
            ext.showFilter = true;
        }

        // canShowAddCommonBtn returns false, so showAddCommonBtn ends false for every input,
        // including 44.
        if (shortViewType == 44 && canShowAddCommonBtn(category)) {
            ext.showAddCommonBtn = true;
        } else {
            ext.showAddCommonBtn = false;
        }

        if (shortViewType == 44) {
            ext.isSubType44 = true;
        }

        if (shortViewType == 17) {
            ext.catShowType = 1;
        }

        if (shortViewType == 7) {
            ext.defaultType = 1;
        }
        // Key string is "category,subType:channel", for example "5,:1" with an empty subType; a
        // fresh PresetKeys built from the parsed keys is set only if those keys are non-empty.
        PresetKeys presetKeys = new PresetKeys(category + "," + subType + ":" + channel);
        if (!StringUtils.isEmpty(presetKeys.keys))
            ext.setPresetKeys(new PresetKeys(presetKeys.keys));

        ext.setCardInfo(categoryNameTmp, categodyIdTmp);
        return ext;
    }

    /*
     * 显示“添加到常看按钮”
     */
    private static boolean canShowAddCommonBtn(String category) {
        return false;
    }

    private static String maskNull(String input) {
        return TextUtils.isEmpty(input) ? "" : input;
    }
}
