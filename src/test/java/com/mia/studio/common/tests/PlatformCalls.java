/*
 * Static entry points that drive the plug-in's API from inside the running framework and reduce
 * each outcome to plain values in a string-keyed map: names, identity checks, exception class
 * names and file lines. They share the RepositoryFactory.INSTANCE singleton, and repository()
 * closes it, so any later call works on a newly built repository. resources() and xmi() write
 * their fixture files into the folder they are given, overwriting files of the same name. The
 * thrown and names helpers turn failures and model elements into comparable strings.
 */
package com.mia.studio.common.tests;

import com.mia.common.modelDump.DumpOptions;
import com.mia.common.modelDump.ModelDumper;
import com.mia.internal.openapi.migratedreflect.DefaultMigratedRefMetaModel;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelFilter;
import com.mia.metamodel.MetamodelRepository;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.metamodel.RepositoryFactory;
import com.mia.openapi.MIAObject;
import com.mia.openapi.ShopEnvironment;
import com.mia.openapi.io.xmi.URI;
import com.mia.openapi.io.xmi.XMIHeaderFactory;
import com.mia.openapi.io.xmi.XMIReaderFactory;
import com.mia.openapi.io.xmi.XMIVersion;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.resource.MiaResource;
import com.mia.resource.MiaResourceSet;
import com.mia.resource.MiaResourceSetFactory;
import com.mia.resource.VisibilityKind;
import com.mia.studio.common.MiaCommonPlugin;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Calls of the plug-in made from inside the framework by the test bundle (target/test-classes, see
 * src/test/resources/META-INF/MANIFEST.MF); PlatformTest reads what they return.
 */
public class PlatformCalls {

    /**
     * Ecore fixture with two EClasses, Item and Store, and one EDataType, Money, so a query for
     * EClass instances can list only Item and Store, while a query by the EClassifier type is the
     * only one that can also reach Money.
     */
    static final String SHOP_ECORE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<ecore:EPackage xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:ecore=\"http://www.eclipse.org/emf/2002/Ecore\""
        + " name=\"shop\" nsURI=\"http://mia/shop\" nsPrefix=\"shop\">\n"
        + "  <eClassifiers xsi:type=\"ecore:EClass\" name=\"Item\"/>\n"
        + "  <eClassifiers xsi:type=\"ecore:EClass\" name=\"Store\"/>\n"
        + "  <eClassifiers xsi:type=\"ecore:EDataType\" name=\"Money\" instanceClassName=\"java.math.BigDecimal\"/>\n"
        + "</ecore:EPackage>\n";

    /**
     * Runs the call and reports "nothing" on success or the simple class name of the thrown
     * Exception, for example "IllegalArgumentException"; an Error is not caught and propagates to
     * the caller.
     */
    private static String thrown(Callable<?> call) {
        try {
            call.call();
            return "nothing";
        } catch (Exception e) {
            return e.getClass().getSimpleName();
        }
    }

    /**
     * Keeps input order and picks a name per element: a MetamodelDefinition gives its name, a
     * MiaResourceFactory gives its id rather than a name, and anything else is cast to
     * ENamedElement, so an element of another type fails with ClassCastException.
     */
    private static List<String> names(List<?> elements) {
        List<String> names = new ArrayList<String>();
        for (Object element : elements) {
            names.add(element instanceof MetamodelDefinition ? ((MetamodelDefinition) element).getName()
                : element instanceof MiaResourceFactory ? ((MiaResourceFactory) element).getId()
                : ((ENamedElement) element).getName());
        }
        return names;
    }

    /** The activator ran, its log works, the extension points are registered. */
    public static Map<String, Object> start() {
        Map<String, Object> result = new HashMap<String, Object>();
        List<String> logged = new ArrayList<String>();
        // The listener is added just before the log call and removed right after, so it does not
        // keep collecting messages once this method returns.
        ILogListener listener = (status, plugin) -> logged.add(status.getMessage());
        Platform.addLogListener(listener);
        MiaCommonPlugin.getDefault().getLog().log(new Status(IStatus.INFO, MiaCommonPlugin.PLUGIN_ID, "hello from MIA"));
        Platform.removeLogListener(listener);
        result.put("logged", logged);
        List<String> points = new ArrayList<String>();
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        // Probes two namespaces times two ids, four candidates in all, and records each registered
        // one as namespace.id, for example "com.mia.studio.common.resource_factory".
        for (String namespace : new String[] { "com.mia.studio.common", "com.mia.studio.plugins.common" }) {
            for (String id : new String[] { "resource_factory", "metamodel_properties" }) {
                if (registry.getExtensionPoint(namespace, id) != null) {
                    points.add(namespace + "." + id);
                }
            }
        }
        result.put("points", points);
        return result;
    }

    /** The repository of the platform's metamodels, a filtered view, close. */
    public static Map<String, Object> repository() throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        MetamodelRepository repository = RepositoryFactory.INSTANCE.createMetamodelRepository();
        result.put("metamodels", names(repository.getMetamodels()));
        // True only if the factory hands back the same repository instance on a second request.
        result.put("kept", repository == RepositoryFactory.INSTANCE.createMetamodelRepository());
        // The filter accepts only the definition named "GenModel"; its exclude callback ignores
        // the bundle name it receives.
        MetamodelRepository filtered = RepositoryFactory.INSTANCE.createMetamodelRepository(new MetamodelFilter() {
            public boolean accept(MetamodelDefinition definition) {
                return definition.getName().equals("GenModel");
            }

            public void exclude(String bsn) {
            }
        });
        result.put("filtered", names(filtered.getMetamodels()));
        // Closing drops the shared repository, so the next request must build a new instance and
        // "rebuilt" is true when it differs from the first one.
        RepositoryFactory.INSTANCE.close();
        result.put("rebuilt", repository != RepositoryFactory.INSTANCE.createMetamodelRepository());
        return result;
    }

    /** Meta-objects, packages, properties, factories of a definition, and its migrated view. */
    public static Map<String, Object> definitions() throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        MetamodelRepository repository = RepositoryFactory.INSTANCE.createMetamodelRepository();
        MetamodelDefinition ecore = repository.getMetamodel("Ecore");
        MetamodelDefinition genModel = repository.getMetamodel("GenModel");
        // Compares by identity with the EcorePackage literal, checking that the qualified form
        // "ecore.EClass" resolves to the same object as the static EMF metadata; the next line
        // does the same for the simple form.
        result.put("qualified", ecore.getMetaObject("ecore.EClass") == EcorePackage.Literals.ECLASS);
        result.put("simple", ecore.getMetaObject("EAttribute") == EcorePackage.Literals.EATTRIBUTE);
        // An unknown meta-object name is recorded as the class name of whatever it throws, or
        // "nothing" if it returns normally.
        result.put("noSuchMetaObject", thrown(() -> ecore.getMetaObject("ecore.ENothing")));
        result.put("packages", names(ecore.getRootEPackages()));
        result.put("usesEcore", names(genModel.getUsedMetamodels()).contains("Ecore"));
        result.put("enumerations", names(genModel.getEnumerations()).contains("GenDelegationKind"));
        result.put("property", ecore.getProperty("sample.contributor"));
        result.put("factories", names(ecore.getFactories()));
        // Factories can be found by id or by display name; the results cross-check each other by
        // returning the name for an id lookup and the id for a name lookup.
        result.put("default", ecore.getFactoryDefault().getId());
        result.put("byId", ecore.getFactory("sample.ecore").getName());
        result.put("byName", ecore.getFactoryByName("Sample Ecore (*.ecoresample)").getId());
        result.put("noSuchFactory", thrown(() -> ecore.getFactory("no.such.factory")));
        result.put("noSuchFactoryName", thrown(() -> ecore.getFactoryByName("No such factory")));

        DefaultMigratedRefMetaModel migratedModel = new DefaultMigratedRefMetaModel(ecore);
        RefMetaObject migrated = migratedModel.getMetaObject("EClass");
        // Joins four values with spaces: the migrated EClass's qualified name, the type name of
        // its eSuperTypes feature, its first supertype's name, and the name found through the
        // qualified lookup "ecore.EReference".
        result.put("migrated", migrated.getQualifiedName() + " " + migrated.getFeature("eSuperTypes").getType().getName()
            + " " + migrated.getSuperTypes().get(0).getName() + " " + migratedModel.getMetaObject("ecore.EReference").getName());
        return result;
    }

    /** A model file loaded, changed, saved, reloaded and dumped through a MIA resource set. */
    public static Map<String, Object> resources(String folder) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        File file = new File(folder, "shop.ecore");
        // Overwrites any earlier shop.ecore, so each run starts from the same three classifiers.
        Files.writeString(file.toPath(), SHOP_ECORE);
        MetamodelDefinition ecore = RepositoryFactory.INSTANCE.createMetamodelRepository().getMetamodel("Ecore");
        MiaResourceFactory factory = ecore.getFactory("*.ecore");
        MiaResourceSet resourceSet = MiaResourceSetFactory.INSTANCE.createMiaResourceSet();

        MiaResource model = resourceSet.loadModel(factory, file);
        result.put("classes", names(model.getAllInstancesOfClass(EcorePackage.Literals.ECLASS)));
        result.put("classifiers", names(model.getAllInstancesOfType(EcorePackage.Literals.ECLASSIFIER)));
        EClass customer = EcoreFactory.eINSTANCE.createEClass();
        customer.setName("Customer");
        ((EPackage) model.getContents().get(0)).getEClassifiers().add(customer);
        result.put("added", names(model.getAllInstancesOfClass(EcorePackage.Literals.ECLASS)));
        // Saving writes the changed model back to shop.ecore, and the text check confirms that
        // Customer reached the file.
        resourceSet.saveModel(model);
        result.put("saved", Files.readString(file.toPath()).contains("name=\"Customer\""));

        // The file is overwritten without Customer and with Store renamed to Warehouse, so
        // "reloaded" shows whether reloading the same resource object replaced its contents from
        // disk.
        Files.writeString(file.toPath(), SHOP_ECORE.replace("\"Store\"", "\"Warehouse\""));
        resourceSet.reloadModel(model, null);
        result.put("reloaded", names(model.getAllInstancesOfClass(EcorePackage.Literals.ECLASS)));

        File dumps = new File(folder, "dumps");
        // Both dumps go to the same dumps folder; each call returns the written file, which is
        // read back line by line.
        result.put("modelDump", Files.readAllLines(ModelDumper.INSTANCE.dumpModel(model, dumps, new DumpOptions()).toPath()));
        result.put("typeDump", Files.readAllLines(
            ModelDumper.INSTANCE.dumpModelType(model, EcorePackage.Literals.ECLASS, dumps, new DumpOptions()).toPath()));

        // A plain EMF resource outside the resource set; it receives a copy because adding the
        // original root to another resource would remove it from model's contents.
        Resource plain = new ResourceImpl(org.eclipse.emf.common.util.URI.createFileURI(new File(folder, "plain.ecore").getPath()));
        plain.getContents().add(EcoreUtil.copy(model.getContents().get(0)));
        MiaResource copied = resourceSet.loadModelFromResource(factory, plain, VisibilityKind.PUBLIC);
        result.put("fromResource", names(copied.getAllInstancesOfClass(EcorePackage.Literals.ECLASS)) + " "
            + (resourceSet.loadModelFromResource(factory, plain, VisibilityKind.PUBLIC) == copied));

        // addModel creates a named model in the set; its name and root count are recorded.
        MiaResource created = resourceSet.addModel(ecore, "fresh");
        result.put("created", created.getName() + " " + created.getContents().size());

        File sample = new File(folder, "shop.ecoresample");
        // The same Ecore text under the .ecoresample extension, read through the factory with id
        // "sample.ecore".
        Files.writeString(sample.toPath(), SHOP_ECORE);
        MiaResource sampleModel = resourceSet.loadModel(ecore.getFactory("sample.ecore"), sample);
        result.put("sample", names(sampleModel.getAllInstancesOfClass(EcorePackage.Literals.ECLASS)));

        File broken = new File(folder, "broken.ecore");
        // Malformed XML and a file that is never written record the class names of the exceptions
        // loadModel throws, or "nothing".
        Files.writeString(broken.toPath(), "<ecore:EPackage this is not xml");
        result.put("broken", thrown(() -> resourceSet.loadModel(factory, broken)));
        result.put("missing", thrown(() -> resourceSet.loadModel(factory, new File(folder, "missing.ecore"))));
        return result;
    }

    /** Inside the framework: the XMI versions of a 1.2 and a 2.0 file, and a file read into objects. */
    public static Map<String, Object> xmi(String folder) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        File old = new File(folder, "shop12.xmi");
        // XMI 1.2 fixture holding a Store named "corner" that contains one Item named "milk".
        Files.writeString(old.toPath(), "<XMI xmi.version=\"1.2\" xmlns:shop=\"http://mia/shop\"><XMI.header/><XMI.content>"
            + "<shop:Store xmi.id=\"s1\" name=\"corner\"><shop:Store.items><shop:Item xmi.id=\"i1\" name=\"milk\"/>"
            + "</shop:Store.items></shop:Store></XMI.content></XMI>");
        File recent = new File(folder, "shop20.xmi");
        Files.writeString(recent.toPath(), "<xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>");
        // Only the headers are read here, giving the versions of both files joined by a space.
        result.put("versions", XMIHeaderFactory.getInstance().readHeader(URI.create(old)).getXMIVersion() + " "
            + XMIHeaderFactory.getInstance().readHeader(URI.create(recent)).getXMIVersion());
        ShopEnvironment environment = new ShopEnvironment();
        // A 1.2 reader built from the environment's metamodel reads the old file, creating objects
        // through a new model's object factory; the first top-level object is taken to be the
        // store.
        Collection<?> top = new XMIReaderFactory(environment.getMetaModel()).newReader(XMIVersion.XMI_1_2)
            .read(URI.create(old), environment.newModel().getObjectFactory());
        MIAObject store = (MIAObject) top.iterator().next();
        // Records the store's name followed by the name of its first linked item.
        result.put("read", store.getLinkedObject("name") + " " + ((MIAObject) store.getLinkedObjects("items").get(0)).getLinkedObject("name"));
        return result;
    }
}
