/*
 * Installs a component by copying its APK into app-private storage from a stream that subclasses
 * supply through openStream, then describes it as a Component. install removes other version
 * folders of the same package, then either reuses an APK already present for the requested version
 * or copies a fresh one. It then parses the archive, links dependencies, unpacks native libraries
 * next to the APK and registers the result with ComponentManager. Dependencies must already be
 * registered there, because a failed lookup aborts with IllegalStateException.
 */
package com.iqiyi.dynamic.component.installer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import androidx.annotation.NonNull;

import com.iqiyi.dynamic.component.ComponentManager;
import com.iqiyi.dynamic.component.bean.Component;
import com.iqiyi.dynamic.component.bean.RemoteComponent;
import com.iqiyi.dynamic.component.exception.ComponentInstallException;
import com.iqiyi.dynamic.component.exception.ComponentNotFoundException;
import com.iqiyi.dynamic.component.util.FileUtils;
import com.iqiyi.dynamic.component.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

abstract class BaseStreamComponentInstaller implements ComponentInstaller {

    private Context mContext;
    private PackageManager mPackageManager;

    BaseStreamComponentInstaller(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
    }

    private Component createComponent(RemoteComponent remoteComponent, File filePath) {
        // GET_ACTIVITIES fills pkgInfo.activities, so each declared activity name can be recorded
        // on the component.
        PackageInfo pkgInfo = mPackageManager
                .getPackageArchiveInfo(filePath.getAbsolutePath(), PackageManager.GET_ACTIVITIES);

        // Native libraries go in a lib folder beside base.apk, for example
        // <pkgName>/<version>/lib.
        File lib = new File(filePath.getParent(), "lib");

        Component component = new Component();
        component.filePath = filePath.getAbsolutePath();
        component.nativeLibraryPath = lib.getAbsolutePath();
        component.pkgName = pkgInfo.packageName;
        component.version = pkgInfo.versionName;
        if (pkgInfo.activities != null) {
            for (ActivityInfo activityInfo : pkgInfo.activities) {
                component.activities.add(activityInfo.name);
            }
        }

        for (String pkg : remoteComponent.getDependencies()) {
            try {
                Component dependency = ComponentManager.get().findComponentByPkgName(pkg);
                component.addDependency(dependency);
            } catch (ComponentNotFoundException e) {
                // A dependency that ComponentManager does not yet know is rethrown unchecked, so
                // it escapes install's ComponentInstallException contract.
                throw new IllegalStateException(e);
            }
        }

        extractLibs(filePath, lib);

        return component;
    }

    private void extractLibs(File apk, File dir) {
        if (!dir.exists()) dir.mkdirs();

        FileInputStream fileInputStream = null;
        FileOutputStream fos = null;

        byte b[] = new byte[1024];
        ZipInputStream zipInputStream = null;
        try {
            fileInputStream = new FileInputStream(apk);
            zipInputStream = new ZipInputStream(fileInputStream);
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();

                if (zipEntryName.startsWith("lib/")) {
                    // Stripping the prefix maps the entry lib/arm64-v8a/libfoo.so to
                    // <dir>/arm64-v8a/libfoo.so.
                    zipEntryName = zipEntryName.substring("lib/".length());

                    File libFile = new File(dir, zipEntryName);

                    // Entries whose canonical path falls outside dir, such as names containing
                    // ../, are skipped without being written.
                    if (isInsideDir(dir, libFile)) {
                        libFile.getParentFile().mkdirs();

                        fos = new FileOutputStream(libFile);
                        int i = 0;
                        while ((i = zipInputStream.read(b)) > 0) {
                            fos.write(b, 0, i);
                        }
                        fos.close();
                    }
                }
                zipInputStream.closeEntry();
            }
            zipInputStream.closeEntry();
            zipInputStream.close();
        } catch (IOException e) {
            // Extraction errors are printed and swallowed, and the component is still returned
            // with whatever libraries were written.
            e.printStackTrace();
        } finally {
            IoUtils.close(fileInputStream);
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // The trailing separator stops a sibling such as /x/lib2 from passing as inside /x/lib.
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    private File getInstallLocation(RemoteComponent remoteComponent) {
        String component = remoteComponent.getPkgName();
        String version = remoteComponent.getVersion();

        // Resolves to <filesDir>/app_dynamiccomponent/<pkgName>/<version>/base.apk and creates the
        // folders. For package a.b at version 2.0, that is app_dynamiccomponent/a.b/2.0/base.apk.
        File baseDir = new File(mContext.getFilesDir(), BASE_FOLDER_NAME);
        File componentDir = new File(baseDir, component + File.separator + version);
        componentDir.mkdirs();
        return new File(componentDir, "base.apk");
    }

    private Component install(RemoteComponent remoteComponent, InputStream inputStream, File dest)
            throws ComponentInstallException {
        try {
            copyStream(inputStream, new FileOutputStream(dest));
        } catch (IOException e) {
            // A failed copy deletes the partial file, so a later install will not find it by
            // destFile.exists() and skip copying.
            dest.delete();
            throw new ComponentInstallException(e);
        }
        return createComponent(remoteComponent, dest);
    }

    @NonNull
    protected abstract InputStream openStream(String path) throws IOException;

    protected void copyStream(InputStream is, FileOutputStream fos) throws IOException {
        FileUtils.copyStream(is, fos);
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public Component install(RemoteComponent remoteComponent) throws ComponentInstallException {
        Component component;
        File destFile = getInstallLocation(remoteComponent);

        // Delete other versions of the component.
        File explodeDir = destFile.getParentFile();
        // Lists the package folder, which holds one folder per version. Every entry not named
        // after the requested version is removed; for example, installing 2.0 deletes a 1.0
        // folder.
        File[] versionFiles = explodeDir.getParentFile().listFiles();
        if (versionFiles != null) {
            for (File versionFile : versionFiles) {
                if (!versionFile.getName().equals(remoteComponent.getVersion())) {
                    FileUtils.delete(versionFile);
                }
            }
        }

        // An APK already in place for this version is reused without opening the stream.
        if (destFile.exists()) {
            component = createComponent(remoteComponent, destFile);
        } else {
            String path = remoteComponent.getPath();
            InputStream in = null;
            try {
                in = openStream(path);
                component = install(remoteComponent, in, destFile);
            } catch (IOException e) {
                throw new ComponentInstallException(e);
            } finally {
                IoUtils.close(in);
            }
        }

        // Registration happens only after the component has been built, whether its APK was reused
        // or freshly copied.
        ComponentManager.get().addComponent(component);
        return component;
    }
}
