package org.velreren.video.module.icommunication;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pools;

import java.util.HashMap;
import java.util.Map;

/**
 * A message to a module. The bits of mAction above the lower 22 name the module, the lower 22 bits
 * the action. Arguments travel by name in an in-process map; they are not parceled.
 */
public class ModuleBean implements Parcelable {
    private static final int ACTION_MASK = 0x3fffff;
    private static final Pools.SynchronizedPool<ModuleBean> POOL = new Pools.SynchronizedPool<>(10);

    protected int mAction;
    private String mModuleName;
    private final Map<String, Object> mArgs = new HashMap<>();

    public ModuleBean() {
    }

    protected ModuleBean(Parcel in) {
        mAction = in.readInt();
        mModuleName = in.readString();
    }

    /**
     * A bean for the given module id and name; the module id is added to the action.
     */
    public static ModuleBean acquire(int module, String moduleName, int action) {
        ModuleBean bean = POOL.acquire();
        if (bean == null) {
            bean = new ModuleBean();
        }
        bean.mAction = module | action;
        bean.mModuleName = moduleName;
        return bean;
    }

    /**
     * Clears the arguments; plain beans from acquire go back to the pool. Subclasses keep their
     * own pools.
     */
    public static void release(ModuleBean bean) {
        if (bean == null) {
            return;
        }
        bean.mArgs.clear();
        if (bean.getClass() == ModuleBean.class) {
            bean.mAction = 0;
            bean.mModuleName = null;
            try {
                POOL.release(bean);
            } catch (IllegalStateException e) {
                // already in the pool
            }
        }
    }

    public int getModule() {
        return mAction & ~ACTION_MASK;
    }

    public int getAction() {
        return mAction & ACTION_MASK;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public void putArg(String key, Object value) {
        mArgs.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getArg(String key) {
        return (T) mArgs.get(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAction);
        dest.writeString(mModuleName);
    }

    public static final Creator<ModuleBean> CREATOR = new Creator<ModuleBean>() {
        @Override
        public ModuleBean createFromParcel(Parcel source) {
            return new ModuleBean(source);
        }

        @Override
        public ModuleBean[] newArray(int size) {
            return new ModuleBean[size];
        }
    };
}
