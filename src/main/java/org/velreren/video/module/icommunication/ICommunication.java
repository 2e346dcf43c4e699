package org.velreren.video.module.icommunication;

/**
 * A module that takes beans: getDataFromModule answers at once, sendDataToModule hands a request
 * over. The host-process variants reach the module of the main process.
 */
public interface ICommunication<T extends ModuleBean> {

    String getModuleName();

    <V> V getDataFromModule(T bean);

    void sendDataToModule(T bean);

    <V> void sendDataToModule(T bean, Callback<V> callback);

    <V> V getDataFromHostProcessModule(T bean);

    void sendDataToHostProcessModule(T bean);

    <V> void sendDataToHostProcessModule(T bean, Callback<V> callback);

    /**
     * Asks for the event eventId, delivered to this module as a bean of beanClass whose action is
     * the event id.
     */
    void registerEvent(int eventId, String moduleName, Class<? extends ModuleBean> beanClass);
}
