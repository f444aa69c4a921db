/*
 * Logs errors and warnings to a plug-in's log as a Status tagged with its bundle symbolic name;
 * without a plug-in it prints the message and any stack trace to standard error instead.
 */
package com.mia.studio.common.core.internal.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public final class MiaStudioLogger {

    private MiaStudioLogger() {
    }

    public static void logError(Throwable e, String message, Plugin plugin) {
        log(IStatus.ERROR, e, message, plugin);
    }

    public static void logWarning(Throwable e, String message, Plugin plugin) {
        log(IStatus.WARNING, e, message, plugin);
    }

    private static void log(int severity, Throwable e, String message, Plugin plugin) {
        if (plugin == null) {
            System.err.println(message);
            if (e != null) {
                e.printStackTrace();
            }
            return;
        }
        plugin.getLog().log(new Status(severity, plugin.getBundle().getSymbolicName(), message, e));
    }
}
