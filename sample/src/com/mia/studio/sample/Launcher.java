/*
 * Boots an OSGi framework obtained through ServiceLoader and installs, as in-place references,
 * every listed jar or folder whose manifest names a bundle. It starts those that are not
 * fragments, then calls SampleApplication.run by reflection from inside the bundle named
 * com.mia.studio.sample. main feeds bundles(), which reads paths relative to the working
 * directory, into launch(). The framework is stopped in a finally block, so it shuts down even
 * when run throws.
 */
package com.mia.studio.sample;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Starts Eclipse's OSGi framework (Equinox) with the bundles Maven resolved (target/classpath.txt), the MIA common
 * plug-in (target/classes) and this sample (target/sample), then runs SampleApplication inside it.
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        Framework framework = launch(bundles());
        try {
            for (Bundle bundle : framework.getBundleContext().getBundles()) {
                if ("com.mia.studio.sample".equals(bundle.getSymbolicName())) {
                    // Loading through the bundle resolves the class against that bundle's imports;
                    // the cast to Object keeps invoke from spreading the String array into
                    // separate varargs.
                    bundle.loadClass("com.mia.studio.sample.SampleApplication").getMethod("run", String[].class)
                        .invoke(null, (Object) args);
                }
            }
        } finally {
            framework.stop();
            // stop only begins the shutdown, so this waits up to ten seconds for it to finish.
            framework.waitForStop(10000);
        }
        System.exit(0);
    }

    /**
     * The bundles of the start, from the project's folder: those Maven resolved, the plug-in and this sample.
     */
    public static List<File> bundles() throws IOException {
        List<File> bundles = new ArrayList<File>();
        // The file is one line of paths joined by the platform path separator, and trim drops the
        // trailing newline. An empty file yields one empty path, which symbolicName rejects
        // because it is neither a file nor a folder.
        for (String entry : Files.readString(new File("target/classpath.txt").toPath()).trim().split(File.pathSeparator)) {
            bundles.add(new File(entry));
        }
        bundles.add(new File("target/classes"));
        bundles.add(new File("target/sample"));
        return bundles;
    }

    /**
     * Starts Equinox with the given bundle jars and folders; files that are not bundles, and the framework's own jar,
     * are passed over.
     */
    public static Framework launch(List<File> files) throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("mia-equinox").toString());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        // Takes the first FrameworkFactory on the class path; next() throws NoSuchElementException
        // when none is registered.
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
        framework.start();
        List<Bundle> installed = new ArrayList<Bundle>();
        for (File file : files) {
            String name = symbolicName(file);
            // A Bundle-SymbolicName may carry directives after ';', as in
            // org.eclipse.osgi;singleton:=true, so only the part before it is compared; the
            // framework's own jar already runs as the system bundle.
            if (name != null && !name.split(";")[0].trim().equals("org.eclipse.osgi")) {
                installed.add(framework.getBundleContext().installBundle("reference:" + file.getAbsoluteFile().toURI()));
            }
        }
        // Starting only after every bundle is installed lets each resolve against the others
        // whatever their order in the list. Fragments are skipped because they cannot be started,
        // and a failing bundle is reported while the rest still start.
        for (Bundle bundle : installed) {
            if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
                try {
                    bundle.start(Bundle.START_ACTIVATION_POLICY);
                } catch (BundleException e) {
                    System.err.println("Not started: " + bundle.getSymbolicName() + ": " + e.getMessage());
                }
            }
        }
        return framework;
    }

    private static String symbolicName(File file) throws Exception {
        Manifest manifest = null;
        if (file.isDirectory()) {
            File manifestFile = new File(file, "META-INF/MANIFEST.MF");
            if (manifestFile.isFile()) {
                manifest = new Manifest(Files.newInputStream(manifestFile.toPath()));
            }
        } else if (file.isFile()) {
            try (JarFile jar = new JarFile(file)) {
                manifest = jar.getManifest();
            }
        }
        return manifest == null ? null : manifest.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
    }
}
