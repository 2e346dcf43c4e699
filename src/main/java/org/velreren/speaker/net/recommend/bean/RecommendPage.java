package org.velreren.speaker.net.recommend.bean;

import java.util.List;

/**
 * Response of the recommend interface: a result code ("100000" on success) and the recommend
 * rows. Gson fills the fields by their JSON names.
 */
public class RecommendPage {
    private String code;
    private List<RecommendPageData> data;

    public String getCode() {
        return code;
    }

    public List<RecommendPageData> getData() {
        return data;
    }
}
