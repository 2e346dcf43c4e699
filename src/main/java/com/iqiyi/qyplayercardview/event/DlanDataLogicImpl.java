/*
 * Supplies the data DLAN casting asks for by passing each call straight to DlanPlayerUtils, with
 * no state of its own.
 */
package com.iqiyi.qyplayercardview.event;

import landario.utils.DlanPlayerUtils;

import java.util.List;

import org.teldetix.video.dlan.IDlanDataLogic;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecore.card.model.item._B;

/**
 * 提供DLAN投屏时需要的业务数据
 */
public class DlanDataLogicImpl implements IDlanDataLogic {

    /**
     * 获取选集数据接口
     *
     * @return 选集卡片数据
     */
    @Override
    public List<_B> getEpisodeData(int page) {
        // The page number is passed on unchanged, and whatever list DlanPlayerUtils returns comes
        // back as is.
        return DlanPlayerUtils.getEpisodeData(page);
    }

    /**
     * 获取当前剧集最新的cards集合数据
     */
    @Override
    @Deprecated
    public List<Block> getSubjectPlayingData() {
        // Still delegates even though it is marked deprecated.
        return DlanPlayerUtils.getSubjectPlayingData();
    }

}
