/*
 * Declares the ugc_plugin module interface with module id 264241152. Each @Method id repeats a
 * constant in IUgcPluginAction, with type SEND on the void calls and GET on the calls that return
 * a value.
 */
package com.velreren.ugcplugin.module.api;

import com.velreren.ugcplugin.module.api.exbean.ShortVideoDraftSketch;
import com.velreren.ugcplugin.module.api.exbean.UgcMediaInfo;

import androidx.annotation.Keep;

import java.util.List;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;

@Keep
@ModuleApi(id = 264241152, name = "ugc_plugin")
public interface IUgcPluginApi {
    @Method(id = 1001, type = MethodType.SEND)
    void deleteDraftItem(String path);

    @Method(id = 1002, type = MethodType.SEND)
    void preprocessVideo(String itemId, String videoPath);

    @Method(id = 2001, type = MethodType.GET)
    boolean initByExplore();

    @Method(id = 2002, type = MethodType.GET)
    List<ShortVideoDraftSketch> getExploreDrafts();

    @Method(id = 2003, type = MethodType.GET)
    UgcMediaInfo getVideoInfoOf(String itemId);
}
