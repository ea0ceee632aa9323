package unnamed;

import java.lang.reflect.ParameterizedType;

public class TypeUtils {

    /**
     * Throws NullPointerException when the reference is null.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * The class given as type argument number index of the object's generic superclass.
     */
    public static Class<?> getGenericClass(Object o, int index) {
        Class<?> c = o.getClass();
        while (!(c.getGenericSuperclass() instanceof ParameterizedType)) c = c.getSuperclass(); // a subclass of a screen class
        // index counts from 0 in declaration order. An argument that is itself generic or a type
        // variable fails the cast to Class.
        return (Class<?>) ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[index];
    }
}
