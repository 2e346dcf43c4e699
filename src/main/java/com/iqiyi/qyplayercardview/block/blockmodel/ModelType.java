/*
 * Holds one shared, mutable view-type number per custom row model. Each starts at 0, meaning
 * unassigned; the matching model's getModelType fills it in on the first call and reads it
 * afterward.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

public class ModelType
{
    public static int MODELTYPE_TAB_AD = 0;

    public static int MODELTYPE_TAB_MOVIE_TICKET = 0;

    public static int MODELTYPE_TAB_QIXU = 0;

    public static int MODELTYPE_TAB_TEMPLATE = 0;

    public static int MODELTYPE_TAB_TEMPLATE_BIGPHOTO = 0;

    public static int MODELTYPE_TAB_NATIVEVIDEO = 0;

    public static int MODELTYPE_TAB_READ = 0;

    public static int MODELTYPE_EMPTY = 0;

    public static int MODELTYPE_TAB_SKIP_PRE_AD = 0;

    public static int MODELTYPE_TAB_BANNER = 0;

    public static int MODELTYPE_TAB_HOT_NATIVE = 0;

    public static int MODELTYPE_TAB_RELATED_APP = 0;

    public static int MODELTYPE_TAB_DIVIDER = 0;

}
