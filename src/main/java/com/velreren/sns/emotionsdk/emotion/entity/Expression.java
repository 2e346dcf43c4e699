package com.velreren.sns.emotionsdk.emotion.entity;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/** One expression (emoji) of a panel: a small one loads from its URL, a big one from its local file. */
public class Expression implements Serializable {

    public enum ExpressionType {
        NORMAL,
        BIG_EXPRESSION
    }

    private String name;
    private String imageUrl;
    private String imagePath;
    private ExpressionType type = ExpressionType.NORMAL;
    /** The expression's id at its source, reported with a click. */
    private String resourceId;
    /** Its place in its group, reported with a click. */
    private int position;

    public Expression() {
    }

    public Expression(String name, String imageUrl, String imagePath, ExpressionType type) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ExpressionType getType() {
        return type;
    }

    /** The local file as a file:// address; the URL when there is no local file. */
    public String getImageUri(Context context) {
        if (TextUtils.isEmpty(imagePath)) {
            return imageUrl;
        }
        return Uri.fromFile(new File(imagePath)).toString();
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The local file, or null. */
    public String getImagePath() {
        return imagePath;
    }
}
