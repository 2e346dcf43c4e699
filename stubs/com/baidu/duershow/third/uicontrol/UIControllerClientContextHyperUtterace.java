// Stand-in for a voice-assistant host SDK's hyper utterance: a link and the phrases that open it.
package com.baidu.duershow.third.uicontrol;

import java.util.List;

public class UIControllerClientContextHyperUtterace {
    private String url;
    private List<String> utterances;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getUtterances() {
        return utterances;
    }

    public void setUtterances(List<String> utterances) {
        this.utterances = utterances;
    }
}
