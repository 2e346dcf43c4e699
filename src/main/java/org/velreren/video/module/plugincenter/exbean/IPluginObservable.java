package org.velreren.video.module.plugincenter.exbean;

/** Something that plugin observers can register with. */
public interface IPluginObservable {
    void registerPluginObserver(IPluginObserver observer);

    void unRegisterPluginObserver(IPluginObserver observer);
}
