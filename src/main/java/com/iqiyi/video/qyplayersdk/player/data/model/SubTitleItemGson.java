/*
 * Single-code counterpart of SubTitleGson: one int per language role with no state field, kept by
 * @Keep.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SubTitleItemGson implements Serializable {
    public int accessible_lang;
    public int description_lang;
    public int lyrics_lang;
    public int primary_lang;
    public int secondary_lang;
}
