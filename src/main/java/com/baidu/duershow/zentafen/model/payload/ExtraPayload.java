package com.baidu.duershow.zentafen.model.payload;

import java.io.Serializable;

/**
 * 控制是否更多按钮显示的事件申明
 * <p>
 * VIDEO_CONTROLS_VISIBILE : false 隐藏完整播放控制按钮
 * MORE_BUTTON_VISIBILE : false 隐藏更多按钮
 */
public class ExtraPayload extends BaseZentaFenPayload implements Serializable {

    /**
     * Both default to false, which the class note says means hidden.
     */
    public boolean isVideoControlsVisibile;
    public boolean isMoreButtonVisibile;

}
