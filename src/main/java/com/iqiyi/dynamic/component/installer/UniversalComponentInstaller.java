/*
 * Installs a RemoteComponent and returns the resulting Component. Dependencies are installed
 * first, recursively, by package name, then the component is handed to an installer chosen by its
 * type. The three installers share BaseStreamComponentInstaller and differ only in where
 * openStream reads from: app assets, a file path or a URL. init must be called before getInstance,
 * and installers are created lazily and cached per type.
 */
package com.iqiyi.dynamic.component.installer;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import androidx.annotation.NonNull;
import android.util.SparseArray;

import com.iqiyi.dynamic.component.ComponentManager;
import com.iqiyi.dynamic.component.bean.Component;
import com.iqiyi.dynamic.component.bean.RemoteComponent;
import com.iqiyi.dynamic.component.exception.ComponentInstallException;
import com.iqiyi.dynamic.component.exception.ComponentNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 根据组件定义安装类型，成功之后返回 {@link Component}
 */
public class UniversalComponentInstaller implements ComponentInstaller {
    /**
     * Holds only the Application passed to init, which is why the static-field lint warning is
     * suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static UniversalComponentInstaller sInstance;
    private SparseArray<ComponentInstaller> installers = new SparseArray<>();
    private final Context mContext;

    private UniversalComponentInstaller(Context context) {
        mContext = context;
    }

    /**
     * Returns null until init has been called.
     */
    public static UniversalComponentInstaller getInstance() {
        return sInstance;
    }

    /**
     * Only the first call creates the instance; later calls are ignored.
     */
    public static void init(Application application) {
        if (sInstance == null) {
            sInstance = new UniversalComponentInstaller(application);
        }
    }

    /**
     * Installers are cached in a SparseArray keyed by type. For example, the first request with
     * type 2 creates a SdcardComponentInstaller and stores it under 2, and later type-2 requests
     * reuse it.
     */
    private ComponentInstaller selectInstaller(RemoteComponent remoteComponent) throws ComponentInstallException {
        ComponentInstaller installer = installers.get(remoteComponent.getType());
        if (installer != null) {
            return installer;
        }
        switch (remoteComponent.getType()) {
            case 0:
                installer = new AssetComponentInstaller(mContext);
                break;

            case 2:
                installer = new SdcardComponentInstaller(mContext);
                break;

            case 1:
                installer = new WebComponentInstaller(mContext);
                break;

            // Any type other than 0, 1 or 2 fails here and is not cached.
            default:
                throw new ComponentInstallException("unknown type " + remoteComponent.getType());
        }
        installers.put(remoteComponent.getType(), installer);
        return installer;
    }

    @Override
    public Component install(RemoteComponent remoteComponent) throws ComponentInstallException {
        // Depth-first: each named dependency is looked up by package name and installed, including
        // its own dependencies, before this component. A name with no matching remote component
        // becomes a ComponentInstallException, which stops the whole install.
        for (String dependency : remoteComponent.getDependencies()) {
            try {
                install(ComponentManager.get().findRemoteComponentByPkgName(dependency));
            } catch (ComponentNotFoundException e) {
                throw new ComponentInstallException(e);
            }
        }
        return selectInstaller(remoteComponent).install(remoteComponent);
    }

    private static class AssetComponentInstaller extends BaseStreamComponentInstaller {
        AssetComponentInstaller(Context mContext) {
            super(mContext);
        }

        @NonNull
        @Override
        protected InputStream openStream(String installPath) throws IOException {
            // installPath is resolved relative to the APK's assets directory.
            return getContext().getAssets().open(installPath);
        }
    }

    private static class SdcardComponentInstaller extends BaseStreamComponentInstaller {
        SdcardComponentInstaller(Context mContext) {
            super(mContext);
        }

        @NonNull
        @Override
        protected InputStream openStream(String installPath) throws FileNotFoundException {
            // installPath is treated as a filesystem path; a missing file raises
            // FileNotFoundException.
            return new FileInputStream(new File(installPath));
        }
    }

    private static class WebComponentInstaller extends BaseStreamComponentInstaller {
        WebComponentInstaller(Context mContext) {
            super(mContext);
        }

        @NonNull
        @Override
        protected InputStream openStream(String installPath) throws IOException {
            // installPath must be a full URL. A malformed URL throws MalformedURLException, which
            // is an IOException like the connection errors.
            URL url = new URL(installPath);
            final URLConnection connection = url.openConnection();
            return connection.getInputStream();
        }
    }

}
