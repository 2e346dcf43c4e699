/*
 * Marks every row model in mModelList as changed when event 4 arrives with video-change data, so
 * each row's data counts as stale. Other events are ignored, and false is always returned.
 */
package com.iqiyi.qyplayercardview.cardv3;

import com.iqiyi.qyplayercardview.event.IExternalEventConstants;
import com.iqiyi.qyplayercardview.event.IExternalEventListener;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public class PortraitPlayLogicCardV3 extends AbstractPlayerCardV3 implements IExternalEventListener {
    public PortraitPlayLogicCardV3(Card card, PageBase pageBase) {
        super(card, pageBase);
    }

    @Override
    public boolean onExternalEvent(int what, Object arg1) {
        switch (what) {
            case 4:
                //视频切换后标记所有行数据已变化
                if (mCard != null && arg1 instanceof IExternalEventConstants.VideoChangedEventData) {
                    for (AbsRowModel model : mModelList) {
                        model.setModelDataChanged(true);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
}
