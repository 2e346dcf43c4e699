package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Creative of a book ad: name, author, category, promotion text and poster.
 */
public class ReadAD {
    private String name;
    private String author;
    private String category;
    private String promotion;
    private String posterUrl;

    public ReadAD() {
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getPromotion() {
        return promotion;
    }

    public String getPosterUrl() {
        return posterUrl;
    }
}
