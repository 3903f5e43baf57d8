/*
 * Loads a dex or jar through a new DexClassLoader whose parent is this class's loader. It then
 * reads both loaders' private pathList.dexElements arrays by reflection and writes a merged array
 * back into the app loader, with the new elements first. Class lookup walks dexElements in order,
 * so a class found in both now resolves from the loaded file. Every reflection failure reaches the
 * caller as one of the declared checked exceptions.
 */
package com.welnemex.sdk.frame.load;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

/**
 * Puts a jar's dex elements before the app's own, so its classes win.
 */
class InjectDexUtil {

    static void injectDexAtFirst(String dexPath, String optimizedDir) throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
        ClassLoader appLoader = InjectDexUtil.class.getClassLoader();
        DexClassLoader dexLoader = new DexClassLoader(dexPath, optimizedDir, null, appLoader);
        Object appElements = getDexElements(getPathList(appLoader));
        Object newElements = getDexElements(getPathList(dexLoader));
        int newLength = Array.getLength(newElements);
        int appLength = Array.getLength(appElements);
        // The merged array must use the same component type as the app's array, not Object[], or
        // Field.set rejects it; with 2 new and 5 app elements it has 7 slots: new at 0..1, app at
        // 2..6.
        Object all = Array.newInstance(appElements.getClass().getComponentType(), newLength + appLength);
        System.arraycopy(newElements, 0, all, 0, newLength);
        System.arraycopy(appElements, 0, all, newLength, appLength);
        // Only the app loader's array is replaced; dexLoader keeps its own elements.
        setField(getPathList(appLoader), "dexElements", all);
    }

    private static Object getPathList(ClassLoader loader) throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
        // Only BaseDexClassLoader declares pathList, so any other loader is reported as
        // ClassNotFoundException.
        if (!(loader instanceof BaseDexClassLoader)) {
            throw new ClassNotFoundException("not a dex class loader: " + loader);
        }
        // The field is looked up on BaseDexClassLoader itself, because getDeclaredField ignores
        // superclass fields and the loaders are subclasses.
        return getField(loader, BaseDexClassLoader.class, "pathList");
    }

    private static Object getDexElements(Object pathList) throws NoSuchFieldException, IllegalAccessException {
        return getField(pathList, pathList.getClass(), "dexElements");
    }

    private static Object getField(Object owner, Class<?> cls, String name) throws NoSuchFieldException, IllegalAccessException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void setField(Object owner, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField on the runtime class finds only fields declared on that exact class.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
