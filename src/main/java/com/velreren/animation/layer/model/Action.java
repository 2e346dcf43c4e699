package com.velreren.animation.layer.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An action a layer runs (on a click, or when an animation starts or ends): its type, which picks
 * the handler, and the data handed to it. The player's dispatcher calls them name and params.
 */
public class Action implements Serializable {

    @SerializedName(value = "type", alternate = {"name"})
    private String type;

    @SerializedName(value = "data", alternate = {"params"})
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** The dispatcher's name for the type. */
    public String getName() {
        return type;
    }

    /** The dispatcher's name for the data. */
    public String getParams() {
        return data;
    }

    @Override
    public String toString() {
        return "Action{type=" + type + ", data=" + data + "}";
    }
}
