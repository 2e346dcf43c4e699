package com.velreren.video.speaker.search.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson-mapped response of the search suggestion request; code "A00000" means success.
 */
public class SearchSuggest implements Serializable {
    @SerializedName("code")
    public String code;
    @SerializedName("data")
    public List<SearchSuggestNode> data;
}
