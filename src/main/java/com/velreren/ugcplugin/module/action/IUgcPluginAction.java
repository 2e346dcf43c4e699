/*
 * Integer action codes for the ugc_plugin module, equal to the @Method ids in IUgcPluginApi: 1xxx
 * for SEND calls and 2xxx for GET calls.
 */
package com.velreren.ugcplugin.module.action;

import androidx.annotation.Keep;

@Keep
public final class IUgcPluginAction {
    public static final int ACTION_SEND_DELETE_DRAFT = 1001;
    public static final int ACTION_SEND_PREPROCESS_VIDEO = 1002;
    public static final  int ACTION_GET_INIT_FOR_EXPLORE =2001;
    public static final int ACTION_GET_GET_EXPLORE_DRAFTS =2002;
    public static final int ACTION_GET_GET_VIDEO_INFO_OF =2003;
}
