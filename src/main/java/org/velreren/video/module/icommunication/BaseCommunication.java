package org.velreren.video.module.icommunication;

/**
 * Base of the modules. The request without a callback goes to the one with a null callback; this
 * app runs its modules in the host process, so the host-process calls are local calls.
 */
public abstract class BaseCommunication<T extends ModuleBean> implements ICommunication<T> {

    @Override
    public String getModuleName() {
        return null;
    }

    @Override
    public <V> V getDataFromModule(T bean) {
        return null;
    }

    @Override
    public void sendDataToModule(T bean) {
        sendDataToModule(bean, null);
    }

    @Override
    public <V> void sendDataToModule(T bean, Callback<V> callback) {
    }

    @Override
    public <V> V getDataFromHostProcessModule(T bean) {
        return getDataFromModule(bean);
    }

    @Override
    public void sendDataToHostProcessModule(T bean) {
        sendDataToModule(bean);
    }

    @Override
    public <V> void sendDataToHostProcessModule(T bean, Callback<V> callback) {
        sendDataToModule(bean, callback);
    }

    @Override
    public void registerEvent(int eventId, String moduleName, Class<? extends ModuleBean> beanClass) {
        ModuleManager.getInstance().registerEventReceiver(eventId, moduleName, beanClass, this);
    }
}
