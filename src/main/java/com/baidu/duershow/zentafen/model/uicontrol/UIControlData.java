/*
 * Serializable UI-control settings: whether general utterances are enabled and a list of hyperlink
 * utterance hints.
 */
package com.baidu.duershow.zentafen.model.uicontrol;

import java.io.Serializable;
import java.util.List;

public class UIControlData implements Serializable {
    /**
     * 是否支持常用语控制
     */
    public boolean enableGeneralUtterances;

    /**
     * 超链说法提示列表
     */
    public List<UIControlHyperUtterace> hyperUtterances;
}
