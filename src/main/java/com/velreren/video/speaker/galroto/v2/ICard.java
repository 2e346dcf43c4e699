/*
 * The contract every card model meets: it gives an alias name, the page it belongs to, and whether
 * its data is default or custom.
 */
package com.velreren.video.speaker.galroto.v2;

import com.velreren.video.speaker.galroto.v2.data.IPage;

/**
 * Card的接口
 */
public interface ICard {
    public enum CardSource {
        DEFAULT, /* 默认卡片 */
        CUSTOM; /* 自定义卡片 */
    }

    /**
     * 获取卡片别名
     */
    public String getAliasName();

    /**
     * 返回所属页面
     */
    public IPage getPage();

    /**
     * 卡片数据的来源
     */
    public CardSource cardSource();
}
