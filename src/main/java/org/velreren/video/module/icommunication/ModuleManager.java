package org.velreren.video.module.icommunication;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.context.QyContext;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.event.passport.PassportEvent;

/**
 * Registry of the bean modules, looked up by name. A name that nothing registered answers with an
 * EmptyCommunication. Events sent with sendEvent reach the modules that asked for their id with
 * registerEvent.
 */
public class ModuleManager {
    private static volatile ModuleManager sInstance;

    private final Map<String, ICommunication> mModules = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, List<EventReceiver>> mEventReceivers = new ConcurrentHashMap<>();
    private volatile boolean mUseEventMetroForBiz = true;
    private volatile boolean mIsHostProcess = true;
    private Context mContext;

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        if (sInstance == null) {
            synchronized (ModuleManager.class) {
                if (sInstance == null) {
                    sInstance = new ModuleManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A later registration under the same name replaces the earlier one.
     */
    public void registerModule(String name, ICommunication module) {
        if (name != null && module != null) {
            mModules.put(name, module);
        }
    }

    public boolean hasModule(String name) {
        return name != null && mModules.containsKey(name);
    }

    public ICommunication getModule(String name) {
        ICommunication module = name == null ? null : mModules.get(name);
        return module != null ? module : new EmptyCommunication(name);
    }

    /**
     * hostProcess asks for the module of the main process; this app keeps its modules there, so
     * both ask the same registry.
     */
    public ICommunication getModule(String name, boolean hostProcess) {
        return getModule(name);
    }

    public ICommunication getPassportModule() {
        return getModule("passport");
    }

    public ICommunication getPlayerModule() {
        return getModule("player");
    }

    public ICommunication getClientModule() {
        return getModule("qiyi_client");
    }

    public ICommunication getPayModule() {
        return getModule("pay");
    }

    public ICommunication getPaoPaoModule() {
        return getModule("paopao");
    }

    public ICommunication getFingerPrintModule() {
        return getModule("fingerprint");
    }

    public ICommunication getPluginCenterModule() {
        return getModule("plugincenter");
    }

    public ICommunication getTrafficModule() {
        return getModule("traffic");
    }

    public ICommunication getTrafficForPluginModule() {
        return getModule("plugin_traffic");
    }

    public ICommunication getShareModule() {
        return getModule("share");
    }

    public ICommunication getPluginModule() {
        return getModule("plugins");
    }

    public ICommunication getMyMainModule() {
        return getModule("mymain");
    }

    public ICommunication getDlanModule() {
        return getModule("qy_dlan_module");
    }

    public ICommunication getCollectionModule() {
        return getModule("collection");
    }

    public ICommunication getAIVoiceModule() {
        return getModule("aivoice");
    }

    public ICommunication getMessageDispatchModule() {
        return getModule("message_dispatch");
    }

    public ICommunication getDownloadModule() {
        return getModule("download");
    }

    public ICommunication getPlayRecordModule() {
        return getModule("playrecord");
    }

    public ICommunication getDanmakuModule() {
        return getModule("danmaku");
    }

    public ICommunication getFinanceModule() {
        return getModule("finance");
    }

    /**
     * The page module answers through its API.
     */
    public IQYPageApi getQYPageApiModule() {
        return org.velreren.video.module.v2.ModuleManager.getModule("qypage", IQYPageApi.class);
    }

    public boolean isUseEventMetroForBiz() {
        return mUseEventMetroForBiz;
    }

    public void setUseEventMetroForBiz(boolean useEventMetroForBiz) {
        mUseEventMetroForBiz = useEventMetroForBiz;
    }

    /**
     * hostProcessName is the main process; isHostProcess compares the current process with it.
     * The remaining arguments tune the cross-process transport, which this app does not use.
     */
    public void init(Context context, String hostProcessName, boolean sync, int poolSize, boolean debug) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mIsHostProcess = hostProcessName == null || hostProcessName.equals(QyContext.getCurrentProcessName(mContext));
    }

    public void setGlobalContext(Context context, boolean isHostProcess) {
        mContext = context;
        mIsHostProcess = isHostProcess;
    }

    public Context getGlobalContext() {
        return mContext;
    }

    public boolean isHostProcess() {
        return mIsHostProcess;
    }

    /**
     * Binds the manager to the application before init; the modules then find a context.
     */
    public void registerLifecycle(Context context) {
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    void registerEventReceiver(int eventId, String moduleName, Class<? extends ModuleBean> beanClass, ICommunication module) {
        List<EventReceiver> receivers = mEventReceivers.get(eventId);
        if (receivers == null) {
            receivers = new CopyOnWriteArrayList<>();
            List<EventReceiver> old = mEventReceivers.putIfAbsent(eventId, receivers);
            if (old != null) {
                receivers = old;
            }
        }
        for (EventReceiver receiver : receivers) {
            if (receiver.module == module && receiver.beanClass == beanClass) {
                return;
            }
        }
        receivers.add(new EventReceiver(beanClass, module));
    }

    /**
     * Each module that registered the event id gets a bean of its class, carrying the passport
     * module id and the event id as its action.
     */
    public void sendEvent(PassportEvent event) {
        if (event == null) {
            return;
        }
        List<EventReceiver> receivers = mEventReceivers.get(event.getEvent());
        if (receivers == null) {
            return;
        }
        for (EventReceiver receiver : receivers) {
            ModuleBean bean = createEventBean(receiver.beanClass, event.getModule() | event.getEvent());
            if (bean != null) {
                receiver.module.sendDataToModule(bean);
            }
        }
    }

    /**
     * Builds the bean through the class's obtain(int), its (int) constructor or its no-argument
     * constructor, then sets the action.
     */
    private static ModuleBean createEventBean(Class<? extends ModuleBean> beanClass, int action) {
        ModuleBean bean = null;
        try {
            Method obtain = beanClass.getMethod("obtain", int.class);
            bean = (ModuleBean) obtain.invoke(null, action);
        } catch (Exception ignored) {
        }
        if (bean == null) {
            try {
                Constructor<? extends ModuleBean> constructor = beanClass.getDeclaredConstructor(int.class);
                constructor.setAccessible(true);
                bean = constructor.newInstance(action);
            } catch (Exception ignored) {
            }
        }
        if (bean == null) {
            try {
                Constructor<? extends ModuleBean> constructor = beanClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                bean = constructor.newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        bean.mAction = action;
        return bean;
    }

    private static class EventReceiver {
        final Class<? extends ModuleBean> beanClass;
        final ICommunication module;

        EventReceiver(Class<? extends ModuleBean> beanClass, ICommunication module) {
            this.beanClass = beanClass;
            this.module = module;
        }
    }
}
