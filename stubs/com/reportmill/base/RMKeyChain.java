package com.reportmill.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ReportMill report library (see README): resolves a template's key chains on a
 * data object. A key chain is a dotted name resolved through getX()/isX(), Map keys or public
 * fields, or a call name(arg, ...) of a public static method of a registered function class with
 * that many arguments. Arguments are key chains, "double-quoted strings", whole numbers (Integer)
 * or decimal numbers (BigDecimal).
 */
public class RMKeyChain {

    private static final Set<Class> functionClasses = new LinkedHashSet<Class>();

    public static void addFunctionClass(Class functionClass) {
        functionClasses.add(functionClass);
    }

    /**
     * The value of keyChain on data; an exception thrown by a called function goes out of here.
     */
    public static Object getValue(Object data, String keyChain) {
        // Only the first term of keyChain is read: after a name, number, quoted string or call,
        // any text that is left is ignored. For example, "price * 2" gives just the value of
        // price. ReportMill's own key chains also evaluate operators such as + and *, which this
        // stub does not do.
        return parse(data, keyChain, new int[] { 0 });
    }

    private static Object parse(Object data, String text, int[] pos) {
        skipSpaces(text, pos);
        if (text.charAt(pos[0]) == '"') {
            int end = text.indexOf('"', pos[0] + 1);
            String value = text.substring(pos[0] + 1, end);
            pos[0] = end + 1;
            return value;
        }
        int start = pos[0];
        while (pos[0] < text.length() && (Character.isLetterOrDigit(text.charAt(pos[0])) || "._-".indexOf(text.charAt(pos[0])) >= 0)) {
            pos[0]++;
        }
        String name = text.substring(start, pos[0]);
        if (name.matches("-?\\d+")) {
            return Integer.valueOf(name);
        }
        if (name.matches("-?\\d*\\.\\d+")) {
            return new BigDecimal(name);
        }
        skipSpaces(text, pos);
        if (pos[0] < text.length() && text.charAt(pos[0]) == '(') {
            pos[0]++;
            List<Object> args = new ArrayList<Object>();
            skipSpaces(text, pos);
            if (text.charAt(pos[0]) == ')') {
                pos[0]++;
            } else {
                do {
                    args.add(parse(data, text, pos));
                    skipSpaces(text, pos);
                } while (text.charAt(pos[0]++) == ',');
            }
            return call(name, args.toArray());
        }
        Object value = data;
        for (String key : name.split("\\.")) {
            value = getProperty(value, key);
        }
        return value;
    }

    private static void skipSpaces(String text, int[] pos) {
        while (pos[0] < text.length() && text.charAt(pos[0]) == ' ') {
            pos[0]++;
        }
    }

    private static Object call(String name, Object[] args) {
        for (Class functionClass : functionClasses) {
            for (Method method : functionClass.getMethods()) {
                if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == args.length) {
                    try {
                        return method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("No function " + name + " with " + args.length + " arguments");
    }

    private static Object getProperty(Object object, String key) {
        if (object == null) {
            return null;
        }
        if (object instanceof Map) {
            return ((Map) object).get(key);
        }
        String suffix = Character.toUpperCase(key.charAt(0)) + key.substring(1);
        try {
            for (String prefix : new String[] { "get", "is" }) {
                try {
                    return object.getClass().getMethod(prefix + suffix).invoke(object);
                } catch (NoSuchMethodException e) {
                    // try the next form
                }
            }
            return object.getClass().getField(key).get(object);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
