/*
 * Eclipse plugin activator that stores its running instance when the bundle starts, so other code
 * can reach it through a static accessor.
 */
package com.mia.studio.common;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class MiaCommonPlugin extends Plugin {
    public static final String PLUGIN_ID = "com.mia.studio.common"; //$NON-NLS-1$
    public static final String STUDIO_VERSION = "9.2.0";
    private static MiaCommonPlugin defaultPlugin;

    @Override
	public void start(BundleContext context) throws Exception {
        super.start(context);
        // Set after super.start, so getDefault returns null until the base plugin has finished
        // starting.
        MiaCommonPlugin.defaultPlugin = this;
    }

    @Override
	public void stop(BundleContext context) throws Exception {
        super.stop(context);
    }

    public static MiaCommonPlugin getDefault() {
        return MiaCommonPlugin.defaultPlugin;
    }
}
