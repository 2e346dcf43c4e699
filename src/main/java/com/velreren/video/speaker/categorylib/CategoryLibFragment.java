/*
 * Card page wrapper fragment created through newInstance, which stores the channel id, the
 * load-on-resume flag and the folded-tag flag in its arguments under the keys below.
 */
package com.velreren.video.speaker.categorylib;

import android.os.Bundle;

import org.velreren.basecard.v3.page.BasePageWrapperFragment;

/**
 * 分类频道的分类页面的Fragment.
 */
public class CategoryLibFragment extends BasePageWrapperFragment {
    public static final String CATEGORY_ARG_CHANNEL_ID = "CATEGORY_ARG_CHANNEL_ID";
    public static final String CATEGORY_ARG_LOAD_ON_RESUME = "CATEGORY_ARG_LOAD_ON_RESUME";
    public static final String CATEGORY_ARG_FOLD_TAG ="CATEGORY_ARG_FOLD_TAG";

    /**
     * Arguments are set before the fragment is attached, so the framework keeps them when it
     * re-creates the fragment.
     */
    public static CategoryLibFragment newInstance(String channelId, boolean loadDataOnResume, boolean foldedTag) {
        CategoryLibFragment fragment = new CategoryLibFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY_ARG_CHANNEL_ID, channelId);
        args.putBoolean(CATEGORY_ARG_LOAD_ON_RESUME, loadDataOnResume);
        args.putBoolean(CATEGORY_ARG_FOLD_TAG, foldedTag);
        fragment.setArguments(args);
        return fragment;
    }
}
