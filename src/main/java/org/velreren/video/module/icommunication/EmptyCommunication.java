package org.velreren.video.module.icommunication;

/**
 * Stands for a module that is not registered: it answers null and fails requests.
 */
public class EmptyCommunication<T extends ModuleBean> extends BaseCommunication<T> {
    private final String mModuleName;

    public EmptyCommunication(String moduleName) {
        mModuleName = moduleName;
    }

    @Override
    public String getModuleName() {
        return mModuleName;
    }

    @Override
    public <V> void sendDataToModule(T bean, Callback<V> callback) {
        if (callback != null) {
            callback.onFail(null);
        }
    }
}
