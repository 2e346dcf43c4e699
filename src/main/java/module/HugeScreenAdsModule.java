/*
 * Declares a module interface whose methods each carry an id and a GET or SEND type in their
 * annotation. Callers read info, status and an enabled flag, and send integer commands.
 */
package module;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;

import moduleinfo.ModuleInfo;

@ModuleApi(id = 184549376, name = "huge_screen_ads")
public interface HugeScreenAdsModule {
    @Method(id = 7, type = MethodType.SEND)
    void sendCommand(int i);

    @Method(id = 2, type = MethodType.GET)
    int getStatus();

    @Method(id = 0, type = MethodType.GET)
    ModuleInfo getInfo();

    @Method(id = 3, type = MethodType.GET)
    boolean isEnabled();
}
