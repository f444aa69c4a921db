/*
 * Prints a message to standard output, prefixed with the plug-in's bundle symbolic name, only when
 * a plug-in is given and it is debugging; otherwise it prints nothing.
 */
package com.mia.studio.common.core.internal.utils;

import org.eclipse.core.runtime.Plugin;

public final class DebugUtils {

    private DebugUtils() {
    }

    public static void debug(Plugin plugin, String message) {
        if (plugin != null && plugin.isDebugging()) {
            System.out.println("[" + plugin.getBundle().getSymbolicName() + "] " + message);
        }
    }
}
