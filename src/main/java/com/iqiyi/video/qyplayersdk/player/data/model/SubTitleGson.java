/*
 * Holds a list of integer codes for each of five subtitle language roles, with public fields that
 * @Keep protects from renaming or removal during code shrinking. Any list left unset stays null.
 * toString prints the lists from primary to accessible in a fixed order, and prints "null" for any
 * unset list.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class SubTitleGson implements Serializable {
    public List<Integer> accessible_lang;
    public List<Integer> description_lang;
    public List<Integer> lyrics_lang;
    public List<Integer> primary_lang;
    public List<Integer> secondary_lang;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SubTitleGson{primary_lang=");
        sb.append(this.primary_lang);
        sb.append(", secondary_lang=");
        sb.append(this.secondary_lang);
        sb.append(", description_lang=");
        sb.append(this.description_lang);
        sb.append(", lyrics_lang=");
        sb.append(this.lyrics_lang);
        sb.append(", accessible_lang=");
        sb.append(this.accessible_lang);
        sb.append('}');
        return sb.toString();
    }
}
