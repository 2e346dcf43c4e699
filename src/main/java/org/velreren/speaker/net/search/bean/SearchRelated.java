package org.velreren.speaker.net.search.bean;

import java.util.List;

/**
 * Response of the suggest interface: a result code ("A00000" on success) and the suggested names.
 */
public class SearchRelated {
    private String code;
    private List<SearchRelatedName> data;

    public String getCode() {
        return code;
    }

    public List<SearchRelatedName> getData() {
        return data;
    }
}
