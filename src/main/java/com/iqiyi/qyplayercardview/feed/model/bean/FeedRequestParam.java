package com.iqiyi.qyplayercardview.feed.model.bean;

/**
 * What a feed list request is built from: the base url, the order type (0 until set) and a fake
 * feed id, which is sent only when it is not empty.
 */
public class FeedRequestParam {
    private String requestUrl;
    private int orderType;
    private String fakeFeedId;

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getFakeFeedId() {
        return fakeFeedId;
    }
}
