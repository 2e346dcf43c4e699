/*
 * Card data manager adding only updateRenderAlbumeData, which takes an album id and position and
 * changes no state.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;

public class PortraitRankAlbumCardV3DataMgr extends AbstractCardDataMgr {

    public PortraitRankAlbumCardV3DataMgr(Context context, int instanceKeu) {
        super(context, instanceKeu);
    }

    public void updateRenderAlbumeData(String albumId, int currentPos) {
    }
}
