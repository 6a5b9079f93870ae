package com.renvivex.hiddenapi.utils;

import java.lang.reflect.Method;

/**
 * Calls hidden methods by name through reflection. A method is matched by name and argument count;
 * its exceptions reach the caller.
 */
public class Insider {

    private Insider() {
    }

    public static Object callMethod(Object target, String name, Object... args) throws Exception {
        return findMethod(target.getClass(), name, args.length).invoke(target, args);
    }

    public static Object callStaticMethod(Class<?> clazz, String name, Object... args) throws Exception {
        return findMethod(clazz, name, args.length).invoke(null, args);
    }

    private static Method findMethod(Class<?> clazz, String name, int argCount) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == argCount) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }
}
