/*
 * Serializable hyperlink utterance hint: the phrases that trigger it, a type, a target URL and
 * string parameters.
 */
package com.baidu.duershow.zentafen.model.uicontrol;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 超链说法提示列表
 */
public class UIControlHyperUtterace implements Serializable {
    public List<String> utterances;
    public String type;
    public String url;
    public Map<String, String> params;

    /**
     * Plain accessor; returns null while type is unset.
     */
    public String getType() {
        return type;
    }

}
