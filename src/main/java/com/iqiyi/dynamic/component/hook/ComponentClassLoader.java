/*
 * Dex class loader for one component's code, which DelegateClassLoader reaches through
 * findOwnClass.
 */
package com.iqiyi.dynamic.component.hook;

import dalvik.system.DexClassLoader;

public class ComponentClassLoader extends DexClassLoader {

    public ComponentClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath,
                                ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    /**
     * Looks only in this loader's own dex, checking already loaded classes first and skipping the
     * parent chain that loadClass would consult.
     */
    Class<?> findOwnClass(String className) throws ClassNotFoundException {
        Class<?> clazz = findLoadedClass(className);
        if (clazz == null) {
            clazz = findClass(className);
        }

        if (clazz == null) {
            throw new ClassNotFoundException(className);
        }

        return clazz;
    }

    public void addDependency(ComponentClassLoader component) {
    }

}
