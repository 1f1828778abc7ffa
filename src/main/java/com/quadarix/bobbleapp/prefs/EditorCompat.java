package com.quadarix.bobbleapp.prefs;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * Compatibility class that provides static methods that can be used to work with SharedPreferences on
 * prior API levels.
 */
public abstract class EditorCompat {

    /**
     * The <code>apply()</code> method of {@link SharedPreferences.Editor}.
     */
    private static final Method applyMethod =
            getMethodOrNull(SharedPreferences.Editor.class, "apply");
    /**
     * The <code>getStringSet()</code> method of {@link SharedPreferences}.
     */
    private static final Method getStringSetMethod =
            getMethodOrNull(SharedPreferences.class, "getStringSet",
                    String.class, Set.class);
    /**
     * The <code>putStringSet()</code> method of {@link SharedPreferences.Editor}.
     */
    private static final Method putStringSetMethod =
            getMethodOrNull(
                    SharedPreferences.Editor.class, "putStringSet", String.class, Set.class);

    /**
     * Persists the edited preferences. Uses <code>apply()</code> if available,
     * and falls back to {@link SharedPreferences.Editor#commit() commit()} if necessary.
     *
     * @param editor the editor to persist
     */
    public static void apply(final SharedPreferences.Editor editor) {
        // applyMethod is looked up once, when the class loads. A null method or any failure during
        // the call surfaces as NoSuchMethodException, and the editor is then committed instead.
        try {
            invokeMethod(applyMethod, editor);
        } catch (final NoSuchMethodException e) {
            // Writes synchronously on the calling thread. The boolean result is ignored.
            editor.commit();
        }
    }

    /**
     * Returns a reference to the method with the provided parameter types,
     * or <code>null</code> when this method does not exist.
     *
     * @param clazz          the class to reflect
     * @param methodName     the name of the method
     * @param parameterTypes the method's parameter types
     * @return the reference to the method
     */
    private static Method getMethodOrNull(
            final Class<?> clazz, final String methodName,
            final Class<?>... parameterTypes) {
        try {
            // getMethod finds only public methods, including inherited ones. A method missing on
            // this platform yields null rather than an exception.
            return clazz.getMethod(methodName, parameterTypes);
        } catch (final NoSuchMethodException e) {
            // there is nothing to do
        }
        // no such method
        return null;
    }

    /**
     * Invokes the provided method. Converts all exceptions to
     * <code>NoSuchMethodException</code>s because no such method exists in any
     * case when an exception occurs.
     *
     * @param method     the method to invoke
     * @param receiver   the receiver to call the method on
     * @param parameters the parameters to use for the call
     * @return the return value of the method
     * @throws NoSuchMethodException when there is no such method or it can not be invoked
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeMethod(
            final Method method, final Object receiver, final Object... parameters)
            throws NoSuchMethodException {
        // A null here means getMethodOrNull found no such method when the class loaded.
        if (method == null) {
            throw new NoSuchMethodException();
        }
        try {
            // Unchecked cast. A wrong T fails with ClassCastException at the caller's assignment,
            // not here.
            return (T) method.invoke(receiver, parameters);
        } catch (final IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            // An exception thrown inside the invoked method is also reported as
            // NoSuchMethodException. For apply(), this leads the caller to run commit() on the
            // same editor.
            throw new NoSuchMethodException(method.getName());
        }
    }
}
