/*
 * One floating block: its title comes from JSON key "block", and has_more is a boxed Boolean that
 * stays null when absent.
 */
package com.velreren.video.speaker.galroto.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FloatItem implements Serializable {
    @SerializedName(value = "block")
    public String title;
    public ArrayList<String> ids;
    public Boolean has_more;
    public String next_url;
}
