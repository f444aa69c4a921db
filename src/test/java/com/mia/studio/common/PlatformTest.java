package com.mia.studio.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mia.studio.sample.Launcher;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

/**
 * The plug-in inside Equinox, started as the README's start command does it, with this project's test bundle
 * (target/test-classes) whose PlatformCalls run the jobs from inside the framework.
 */
class PlatformTest {

    /**
     * Shared by all tests: started once before any of them run and stopped after all of them.
     */
    private static Framework framework;

    @TempDir
    File dir;

    @BeforeAll
    static void startFramework() throws Exception {
        List<File> bundles = Launcher.bundles();
        // The list that Launcher.bundles returns must allow add, since the compiled test classes
        // directory is added to it as one more bundle.
        bundles.add(new File("target/test-classes"));
        framework = Launcher.launch(bundles);
    }

    @AfterAll
    static void stopFramework() throws Exception {
        framework.stop();
        // Waits at most 10 seconds for the framework to stop.
        framework.waitForStop(10000);
    }

    /**
     * Linear search of the installed bundles by symbolic name; returns null if none matches.
     */
    private static Bundle bundle(String symbolicName) {
        for (Bundle bundle : framework.getBundleContext().getBundles()) {
            if (symbolicName.equals(bundle.getSymbolicName())) {
                return bundle;
            }
        }
        return null;
    }

    /**
     * Looks up PlatformCalls through the test bundle so it runs inside the framework, then invokes
     * the named static method and returns its result map. Parameter types come from the arguments'
     * runtime classes, so a method is found only if it declares exactly those types, such as
     * String for a directory path; a null argument fails at getClass.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> call(String method, Object... arguments) throws Exception {
        Class<?>[] types = new Class<?>[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            types[i] = arguments[i].getClass();
        }
        Class<?> calls = bundle("com.mia.studio.common.tests").loadClass("com.mia.studio.common.tests.PlatformCalls");
        return (Map<String, Object>) calls.getMethod(method, types).invoke(null, arguments);
    }

    @Test
    void pluginStartsInEquinox() throws Exception {
        Bundle plugin = bundle(MiaCommonPlugin.PLUGIN_ID);
        // The activator is reached through the class as the plug-in bundle loads it, because the
        // test's own copy of MiaCommonPlugin is a different class in a different loader.
        Object activator = plugin.loadClass(MiaCommonPlugin.class.getName()).getMethod("getDefault").invoke(null);
        assertEquals(Bundle.ACTIVE, plugin.getState());
        assertNotNull(activator);
        // The bundle's version string must equal the STUDIO_VERSION constant.
        assertEquals(MiaCommonPlugin.STUDIO_VERSION, plugin.getVersion().toString());

        Map<String, Object> start = call("start");
        assertEquals(List.of("hello from MIA"), start.get("logged"));
        // Two resource_factory and metamodel_properties pairs, one under the common prefix and one
        // under the plugins prefix, expected in this order.
        assertEquals(List.of("com.mia.studio.common.resource_factory", "com.mia.studio.common.metamodel_properties",
            "com.mia.studio.plugins.common.resource_factory", "com.mia.studio.plugins.common.metamodel_properties"),
            start.get("points"));
    }

    @Test
    void repositoryHoldsThePlatformMetamodels() throws Exception {
        Map<String, Object> repository = call("repository");
        List<?> metamodels = (List<?>) repository.get("metamodels");
        assertTrue(metamodels.contains("Ecore"), metamodels.toString());
        assertTrue(metamodels.contains("GenModel"), metamodels.toString());
        assertTrue(metamodels.contains("org.eclipse.emf.edit.Tree"), metamodels.toString());
        assertEquals(true, repository.get("kept"));
        assertEquals(List.of("GenModel"), repository.get("filtered"));
        assertEquals(true, repository.get("rebuilt"));
    }

    @Test
    void definitionsAnswerMetaObjectsAndFactories() throws Exception {
        Map<String, Object> definitions = call("definitions");
        assertEquals(true, definitions.get("qualified"));
        assertEquals(true, definitions.get("simple"));
        assertEquals("NoSuchMetaObjectException", definitions.get("noSuchMetaObject"));
        assertEquals(List.of("ecore"), definitions.get("packages"));
        assertEquals(true, definitions.get("usesEcore"));
        assertEquals(true, definitions.get("enumerations"));
        assertEquals("com.mia.studio.sample", definitions.get("property"));
        // The factories are compared as an ordered list; "*.ecore" is also expected as the
        // default.
        assertEquals(List.of("*.ecore", "*.xmi", "sample.ecore"), definitions.get("factories"));
        assertEquals("*.ecore", definitions.get("default"));
        assertEquals("Sample Ecore (*.ecoresample)", definitions.get("byId"));
        assertEquals("sample.ecore", definitions.get("byName"));
        assertEquals("NoSuchFactoryException", definitions.get("noSuchFactory"));
        assertEquals("NoSuchFactoryException", definitions.get("noSuchFactoryName"));
        assertEquals("EClass EClass EClassifier EReference", definitions.get("migrated"));
    }

    @Test
    void resourceSetsLoadSaveReloadAndDumpModels() throws Exception {
        // The temp directory is passed as a String, which matches a PlatformCalls method that
        // takes String.
        Map<String, Object> resources = call("resources", dir.getAbsolutePath());
        assertEquals(List.of("Item", "Store"), resources.get("classes"));
        assertEquals(3, ((List<?>) resources.get("classifiers")).size());
        assertEquals(List.of("Item", "Store", "Customer"), resources.get("added"));
        assertEquals(true, resources.get("saved"));
        assertEquals(List.of("Item", "Warehouse"), resources.get("reloaded"));
        List<?> modelDump = (List<?>) resources.get("modelDump");
        // Each dump entry is a tab-separated line, such as kind, class, name and, for attributes,
        // the feature and its value.
        assertTrue(modelDump.contains("INST\tEClass\tshop.warehouse"), modelDump.toString());
        assertTrue(modelDump.contains("ATTR\tEPackage\tshop\tnsURI\thttp://mia/shop"), modelDump.toString());
        List<?> typeDump = (List<?>) resources.get("typeDump");
        // The type dump is expected to list the classes but not the package instance that the
        // model dump contains.
        assertTrue(typeDump.contains("INST\tEClass\tshop.item") && !typeDump.contains("INST\tEPackage\tshop"), typeDump.toString());
        assertEquals("[Item, Warehouse] true", resources.get("fromResource"));
        assertEquals("fresh 0", resources.get("created"));
        assertEquals(List.of("Item", "Store"), resources.get("sample"));
        assertEquals("ConnectorException", resources.get("broken"));
        assertEquals("ConnectorException", resources.get("missing"));
    }

    @Test
    void xmiIsReadWithTheParserTheBundleCarries() throws Exception {
        Map<String, Object> xmi = call("xmi", dir.getAbsolutePath());
        // The versions come back as one space-separated string.
        assertEquals("1.2 2.0", xmi.get("versions"));
        assertEquals("corner milk", xmi.get("read"));
    }
}
