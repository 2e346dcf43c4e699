/*
 * Maps the JSON key "float", a Java keyword, onto the mFloatData field.
 */
package com.velreren.video.speaker.galroto.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tab implements Serializable {

    /**
     * mFloatData
     */
    @SerializedName("float")
    public FloatData mFloatData;
}
