package cn.uc.gamesdk.core.bridge;

import java.lang.reflect.Method;

/**
 * 反射调用WebSettings中各版本不一定存在的方法，不存在时忽略
 */
public class BridgeReflect {
    public static Object invokeMethod(Class<?> clazz, Object target, String name, Class<?>[] types, Object[] args) {
        try {
            Method method = clazz.getMethod(name, types);
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
