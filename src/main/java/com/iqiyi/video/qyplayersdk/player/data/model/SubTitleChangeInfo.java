/*
 * Plain holder of one int code per subtitle language role plus a state int, kept from code
 * shrinking by @Keep.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SubTitleChangeInfo implements Serializable {
    public int accessible_lang;
    public int description_lang;
    public int lyrics_lang;
    public int primary_lang;
    public int secondary_lang;
    public int state;
}
