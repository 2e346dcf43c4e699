/*
 * Contract of the owner that hosts detail panels as a stack. It shows panels by id, handles the
 * back key and external events, plays blocks, broadcasts ordered events to listeners, and pauses
 * or resumes the base-line player. The panel presenters shown here hold a reference to it. They
 * use it to remove themselves from the stack when hidden and to forward play and broadcast calls.
 */
package com.iqiyi.qyplayercardview.portraitv3.presenter;

import com.iqiyi.qyplayercardview.adapter.PortraitV3DetailPanelRecyclerAdapter;

import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecore.card.model.item._B;

public interface IPanelPresenter {
    /**
     * 展示面板
     * @param sourceId 面板id
     */
    void showPanel(String sourceId, EventData eventData);

    /**
     * 展示面板
     * @param sourceId 面板id
     */
    void showPanel(String sourceId, _B topBannerBlockModel);

    /**
     * 关闭面板
     */
    void hidePanel();

    /**
     * 返回键事件
     */
    boolean onKeyBackEvent();

    /**
     * 外部事件处理
     */
    boolean onExternalEvent(int type, Object data);

    /**
     * 释放资源，断开联系
     */
    void release();

    /**
     * 播放节目
     */
    boolean play(Block block);

    void updateAdapter(PortraitV3DetailPanelRecyclerAdapter adapter);

    /**
     * 从Panel栈中删除指定panel
     */
    void removeFromStack(IPanelLogicPresenter replacePresenter);

    void onActivityPause();

    /**
     * 发送Block曝光
     */
    void sendBlockItemShowPingback(List<Block> blocks);

    /**
     * 将事件分发给所有指定事件监听者处理
     */
    boolean broadCastEvent(int order, Object data);

    /**
     * 改变教育面板显示状态
     */
    void changeEducationPanelShowState(boolean visibility);

    /**
     * 暂停基线播放器
     */
    void stopBaseLinePlayer();

    /**
     * 开启基线播放器
     */
    void startBaseLinePlayer();
}
