/*
 * Tests call reset in @Before so that a LockscreenManager or LockscreenPrefs object built by one
 * test is not reused by the next.
 */
package com.elrivia.luxor;

import com.elrivia.luxor.lockscreen.LockscreenPrefs;

import java.lang.reflect.Field;

/**
 * Clears the static state that LockscreenManager and LockscreenPrefs keep, as a new process has it.
 */
public final class AppState {

    public static void reset() throws Exception {
        clear(LockscreenManager.class, "instance");
        clear(LockscreenPrefs.class, "prefs");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        // The fields are looked up by name, so renaming either one makes this throw
        // NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
