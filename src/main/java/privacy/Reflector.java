package privacy;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;

/**
 * Thin wrapper for reflective field reads. Every reflection failure is rethrown as the unchecked
 * ReflectException.
 */
public class Reflector {

    /**
     * Reflection exception
     */
    public static class ReflectException extends RuntimeException {

        private static final long serialVersionUID = 858774075258496016L;

        public ReflectException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Object on which this reflector object works. If I'm a static reflector, this is a Class,
     * otherwise it's an Object
     */
    private final Object target;
    /**
     * If I'm a static reflector, then this Field is non-null
     */
    private final Class<?> type;
    private final boolean fromClass;


    private Reflector(Class<?> type) {
        this.target = type;
        this.type = type;
        this.fromClass = true;
    }

    private Reflector(Object target) {
        this.target = target;
        // Wrapping a null object gives a null type.
        this.type = target != null ? target.getClass() : null;
        this.fromClass = false;
    }

    /**
     * Wrap a class name.
     * This is the same as calling {@link #forClass(Class)} with
     * <code>Class.forName(name)</code>
     *
     * @param name Fully qualified class name
     * @return A wrapped class
     * @throws ReflectException Any reflection exception that might have occurred
     */
    public static Reflector forName(String name) {
        return forClass(classForName(name));
    }

    /**
     * Wrap a class.
     * Use this when you want to access static members
     *
     * @param type The class
     * @return A wrapped class
     */
    public static Reflector forClass(Class<?> type) {
        return new Reflector(type);
    }

    /**
     * Wrap an object.
     * Use this when you want to access instance members
     *
     * @param object The object to be wrapped
     * @return A wrapped object, to be used for further reflection.
     */
    public static Reflector forObject(Object object) {
        return new Reflector(object);
    }

    private static Class<?> classForName(String name) {
        try {

            return Class.forName(name);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }


    /**
     * Get the defined type represented by this Reflector
     */
    private Class<?> getTargetClass() {
        if (type != null) {
            return type;
        } else {
            return fromClass ? (Class<?>) target : target.getClass();
        }

    }

    /**
     * Get the wrapped object
     */
    @SuppressWarnings("unchecked")
    public <T> T get2() {
        return (T) target;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Reflector) {
            // Two reflectors are equal when their wrapped targets are equal, whether they wrap a
            // class or an object. hashCode follows the same rule.
            return target.equals(((Reflector) obj).get2());
        }

        return false;
    }

    /**
     * A reflector on a new instance of the wrapped class, made with the first constructor whose
     * parameters take the given arguments (a null argument fits any object parameter).
     */
    public Reflector create(Object... args) {
        Class<?> targetClass = getTargetClass();
        for (Constructor<?> constructor : targetClass.getDeclaredConstructors()) {
            if (accepts(constructor.getParameterTypes(), args)) {
                try {
                    return forObject(makeAccessible(constructor).newInstance(args));
                } catch (Exception e) {
                    throw new ReflectException(e);
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(targetClass.getName() + ".<init>"));
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 非public属性也能访问
     */
    @SuppressWarnings("unchecked")
    public <T> T getFieldValue(String name) {
        // The result is an unchecked cast, so a wrong T fails at the caller's assignment, not
        // here.
        return (T) readField(name).get2();
    }

    private Reflector readField(String name) {
        try {
            Field field = findField(name);
            // For a static field the target is ignored. An instance field read through a class
            // reflector has no instance and fails with ReflectException.
            Object value = field.get(target);
            return forObject(value);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    private Field findField(String name) {
        Class<?> type = getTargetClass();
        try {
            // Public fields, including inherited ones, are tried first. Then each class up the
            // superclass chain is searched for a declared field of that name, so private fields of
            // superclasses are found too.
            return makeAccessible(type.getField(name));
        } catch (NoSuchFieldException efield) {
            do {
                try {
                    return makeAccessible(type.getDeclaredField(name));
                } catch (NoSuchFieldException ex) {
                    type = type.getSuperclass();
                }
            } while (type != null);
            throw new ReflectException(efield);
        }
    }

    private static <T extends AccessibleObject> T makeAccessible(T member) {
        // Access checks are switched off so non-public fields can be read. The member returned is
        // always the one passed in.
        if (!member.isAccessible()) {
            member.setAccessible(true);
        }

        if (member instanceof Member) {
            Member m = (Member) member;
            if (java.lang.reflect.Modifier.isPublic(m.getModifiers()) &&
                    java.lang.reflect.Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
                return member;
            }
        }

        return member;
    }


    @Override
    public int hashCode() {
        return target.hashCode();
    }

    @Override
    public String toString() {
        return target.toString();
    }

}
