package cn.uc.gamesdk.lib.util;

import java.lang.reflect.Method;

/**
 * 按名称与参数个数反射调用方法（可能不存在的隐藏方法），失败时返回null
 */
public class ReflectUtil {
    /** target为Class时调用其静态方法 */
    public static Object invoke(Object target, String name, Object[] args) {
        if (target instanceof Class) {
            return invokeStatic((Class<?>) target, name, args);
        }
        return call(target.getClass(), target, name, args);
    }

    public static Object invokeStatic(Class<?> clazz, String name, Object[] args) {
        return call(clazz, null, name, args);
    }

    private static Object call(Class<?> clazz, Object target, String name, Object[] args) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, args);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
