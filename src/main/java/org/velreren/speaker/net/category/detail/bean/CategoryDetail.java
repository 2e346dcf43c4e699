/*
 * Mutable bean pairing a response code with its CategoryDetailData payload; it does no validation.
 */
package org.velreren.speaker.net.category.detail.bean;

public class CategoryDetail {
    private String code;
    private CategoryDetailData data;

    public String getCode() {
        return code;
    }

    public CategoryDetailData getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(CategoryDetailData data) {
        this.data = data;
    }
}
